package stub;

import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.DzhConfig;
import com.android.dazhihui.trade.TransferMenu;
import com.kaiyuanzq.dzh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Stand-in for the phone that hosts the app: starts the trade-server stand-in on this machine,
 * points the app at it, opens the launcher under Robolectric and prints what it shows. Run by the
 * README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherHost {
	@Test
	public void start() throws Exception {
		TradeServer server = new TradeServer(TradeServer.fileData());
		DzhConfig.tradePort = server.start();
		TransferMenu menu = Robolectric.setupActivity(TransferMenu.class);
		System.out.println("trade server stand-in on port " + DzhConfig.tradePort);
		System.out.println(((TextView) menu.findViewById(R.id.mainmenu_upbar)).getText());
		ListView list = (ListView) menu.findViewById(R.id.transfer_menu_list);
		for (int i = 0; i < list.getCount(); i++) {
			System.out.println("  " + (i + 1) + ". " + list.getItemAtPosition(i));
		}
		server.stop();
	}
}

package m.client.android.library.core.networks.commonnet;

/** Options of an FTP session. */
public class FtpSetupOptions {
	/** log each transfer */
	public boolean isUseTransInfo = false;
}

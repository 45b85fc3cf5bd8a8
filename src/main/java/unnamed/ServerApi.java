/*
 * Sends form-encoded HTTP POST requests to URLs read from the content slot settings and reports
 * outcomes through StreamListener callbacks. Each public call gathers key/value pairs, treating
 * the client as registered only when the ccid setting is present and not "0", then hands them to
 * httpPost. httpPost runs synchronously: it calls onOpen, writes the body, then calls onStream on
 * an HTTP 200 reply or onClose on any failure. The status and layout methods capture the callback
 * result in a local Flag and return it once httpPost finishes.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class ServerApi
{
	/**
	 * Request content depends on registration: an unregistered client sends only csn and, if
	 * known, msisdn; a registered one sends ccid, the joined content names, plu, lid, the trigger
	 * code and the roaming choice.
	 */
	public static void sendTriggeredRequest(String url, final SyncMode sync, String roaming, StreamListener stream)
	{
		ContentSlot slot =  ServiceLocator.getInstance().getFwService().getSettings().getContent();

		Vector params = new Vector();
		params.addElement(new KeyValue("csn", ServiceLocator2.getInstance().getCallback().getParameter("CSN")));

		if (slot.settings.getValue("ccid") == null || "0".equals(slot.settings.getValue("ccid")))
		{
			String msisdn = ServiceLocator2.getInstance().getCallback().getParameter("MSISDN");
			if ((msisdn != null) && !"".equals(msisdn))
			{
				// The number gets the %2B prefix, the form-encoded plus sign, because httpPost
				// appends values without encoding them.
				params.addElement(new KeyValue("msisdn", "%2B" + msisdn));
			}
		}
		else
		{
			params.addElement(slot.settings.getPair("ccid"));
			params.addElement(new KeyValue("content", slot.joinAvailableNames()));
			params.addElement(slot.settings.getPair("plu"));
			params.addElement(slot.settings.getPair("lid"));
			params.addElement(new KeyValue("requestTrigger", sync.getCode()));
			params.addElement(new KeyValue("allowUpdatesWhileRoaming", roaming));
		}

		httpPost(url, params, stream);
	}

	/**
	 * Returns the result of importSilently on the reply, or false if the request or import failed;
	 * throws before any network call when the status URL is missing or the client is unregistered.
	 */
	public static boolean getClientStatus() throws Exception
	{
		String url = ServiceLocator.getInstance().getFwService().getSettings().getContent().settings.getValue("get_status_url");
		String roaming = ServiceLocator.getInstance().getFwService().getPreferences().getRoamingUpdates();
		if (url == null)
			throw new Exception("Unable to call GetClientStatus because no URL available!");

		ContentSlot slot = ServiceLocator.getInstance().getFwService().getSettings().getContent();
		if (slot.settings.getValue("ccid") == null || "0".equals(slot.settings.getValue("ccid")))
			throw new Exception("Unable to call getClientStatus due to the client not yet registred.");

		Vector params = new Vector();
		params.addElement(slot.settings.getPair("ccid"));
		params.addElement(slot.settings.getPair("plu"));
		params.addElement(new KeyValue("csn", ServiceLocator2.getInstance().getCallback().getParameter("CSN")));
		params.addElement(slot.settings.getPair("lid"));
		params.addElement(new KeyValue("allowUpdatesWhileRoaming", roaming));

		// The listener runs inside httpPost on this thread, so the flag is set before the return
		// below reads it.
		final Flag flag = new Flag() {private boolean enabled;
			public boolean isEnabled(){return enabled;}
			public void setEnabled(boolean value){enabled = value;}};

		httpPost(url, params, new StreamListener()
		{
			public void onOpen(){}
			public void onStream(InputStream response)
			{
				try
				{
					flag.setEnabled(ServiceLocator.getInstance().getFwService().getSettings().importSilently(response));
					if (flag.isEnabled()) {}
				}
				finally
				{
					try {response.close();} catch (Exception e) {}
				}
			}
			// Also reached when importSilently throws, since httpPost catches exceptions raised
			// from onStream.
			public void onClose(){flag.setEnabled(false);}
		});
		return flag.isEnabled();
	}

	/**
	 * Follows the getClientStatus pattern but sends the new clientStatus, and returns false
	 * instead of throwing when the URL is missing or the client is unregistered.
	 */
	public static boolean setClientStatus(String clientStatus)
	{
		String url = ServiceLocator.getInstance().getFwService().getSettings().getContent().settings.getValue("set_status_url");
		if (url == null)
			return false;

		ContentSlot slot = ServiceLocator.getInstance().getFwService().getSettings().getContent();
		if (slot.settings.getValue("ccid") == null || "0".equals(slot.settings.getValue("ccid")))
			return false;

		Vector params = new Vector();
		params.addElement(slot.settings.getPair("ccid"));
		params.addElement(slot.settings.getPair("plu"));
		params.addElement(new KeyValue("clientStatus", clientStatus));

		final Flag flag = new Flag() {private boolean enabled;
			public boolean isEnabled(){return enabled;}
			public void setEnabled(boolean value){enabled = value;}};

		httpPost(url, params, new StreamListener()
		{
			public void onOpen() {}
			public void onStream(InputStream response)
			{
				try
				{
					flag.setEnabled(ServiceLocator.getInstance().getFwService().getSettings().importSilently(response));
					if (flag.isEnabled()) {}
				}
				finally
				{
					try {response.close();} catch (Exception e) {}
				}
			}
			public void onClose() {flag.setEnabled(false);}
		});
		return flag.isEnabled();
	}

	public static void postRequest(String url, Vector pairs, StreamListener stream)
	{
		httpPost(url, pairs, stream);
	}

	/**
	 * Pairs with a null or empty value are dropped and the rest joined with &, e.g. csn=A, msisdn
	 * empty, ccid=7 yields csn=A&ccid=7.
	 */
	private static void httpPost(String url, Vector pairs, StreamListener stream)
	{
		DataOutputStream output = null;
		HttpConnection connection = null;
		try
		{
			// onOpen runs before any I/O, so a listener can see onOpen followed by onClose when
			// the connection cannot be made.
			stream.onOpen();
			StringBuffer parameters = new StringBuffer();

			for (Enumeration e = pairs.elements(); e.hasMoreElements();)
			{
				KeyValue pair = (KeyValue) e.nextElement();
				if (pair.value != null && !"".equals(pair.value))
					parameters.append((parameters.length() != 0 ? "&" : "") + pair.key + "=" + pair.value);
			}

			connection = (HttpConnection) Connector.open(url);
			connection.setRequestMethod(HttpConnection.POST);
			connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
			output = connection.openDataOutputStream();
			output.write(parameters.toString().getBytes());
			// Any non-200 status becomes an exception so the listener gets onClose instead of a
			// body.
			if (connection.getResponseCode() != HttpConnection.HTTP_OK)
				throw new IOException("HTTP response code not OK - " + connection.getResponseCode());

			stream.onStream(connection.openInputStream());
		}
		catch (Exception e)
		{
			// onClose signals failure only; a successful exchange ends after onStream without it.
			stream.onClose();
		}
		finally
		{
			try
			{
				if (output != null)
					output.close();
				
				if (connection != null)
					connection.close();
			}catch (IOException e){}
		}
	}

	/**
	 * Returns true once the server answers with HTTP 200, whatever the body, and false on failure;
	 * throws when no URL can be found, the client is unregistered, or lid is missing or empty.
	 */
	public static boolean performUpdatedLayoutNotification() throws Exception
	{
		String url = ServiceLocator.getInstance().getFwService().getSettings().getContent().settings.getValue("layout_updated_url");
		if (url == null || "".equals(url))
		{
			String ciUpdateNotifyURL = ServiceLocator.getInstance().getFwService().getSettings().getContent().settings.getValue("client_initiated_update_url");
			if (ciUpdateNotifyURL == null || "".equals(ciUpdateNotifyURL))
				throw new Exception("Unable to call performUpdatedLayoutNotificationRequest because no URL available!");

			// Falls back to the client-initiated update URL with its last path segment replaced,
			// e.g. a/b/notify.do becomes a/b/updateLayout.do; a URL with no slash is rejected.
			int nameIndex = ciUpdateNotifyURL.lastIndexOf('/');
			if (nameIndex < 0)
				throw new Exception("Unable to call performUpdatedLayoutNotificationRequest because no URL available!");

			url =  ciUpdateNotifyURL.substring(0, nameIndex) + "/updateLayout.do";
			if (url == null || "".equals(url))
				throw new Exception("Unable to call performUpdatedLayoutNotificationRequest because no URL available!");
		}

		ContentSlot slot = ServiceLocator.getInstance().getFwService().getSettings().getContent();
		if (slot.settings.getValue("ccid") == null || "0".equals(slot.settings.getValue("ccid")))
			throw new Exception("Unable to call performUpdatedLayoutNotificationRequest due to the client not yet registred.");

		Vector params = new Vector();
		if (slot.settings.getPair("lid") == null || slot.settings.getValue("lid") == null || "".equals(slot.settings.getValue("lid")))
			throw new Exception("Unable to call performUpdatedLayoutNotificationRequest because no 'lid' available!");

		params.addElement(slot.settings.getPair("ccid"));
		params.addElement(slot.settings.getPair("lid"));

		final Flag flag = new Flag() {private boolean enabled;
			public boolean isEnabled(){return enabled;}
			public void setEnabled(boolean value){enabled = value;}};

		httpPost(url, params, new StreamListener()
		{
			public void onOpen() {}
			public void onStream(InputStream response)
			{
				flag.setEnabled(true);
				try{response.close();}catch (Exception e){}
			}
			public void onClose() {flag.setEnabled(false);}
		});
		return flag.isEnabled();
	}
}

package com.torbetix.examples;

import com.torbetix.apiwrapper.wrappers.UploadAPIWrapper;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lists the applications of an account and the builds of the first one, printing the XML answers.
 * <p>
 * Usage: ApiClientExample user &lt;username&gt; &lt;password&gt;
 *    or: ApiClientExample api &lt;api id&gt; &lt;api key&gt;
 * </p>
 * The server address is read from TorbetixJavaAPI.jar.config on the class path (key
 * "baseaddress"); without it the default address is used.
 */
public class ApiClientExample {
	private static final Pattern APP_ID = Pattern.compile("app_id=\"([^\"]+)\"");

	public static void main(String[] args) throws IOException {
		if (args.length != 3 || !(args[0].equals("user") || args[0].equals("api"))) {
			System.err.println("Usage: ApiClientExample user <username> <password>");
			System.err.println("   or: ApiClientExample api <api id> <api key>");
			System.exit(2);
		}

		UploadAPIWrapper wrapper = new UploadAPIWrapper();
		if (args[0].equals("user")) {
			wrapper.setUpCredentials(args[1], args[2]);
		} else {
			wrapper.setUpApiCredentials(args[1], args[2]);
		}

		String appList = wrapper.getAppList();
		System.out.println("getapplist.do:");
		System.out.println(appList);

		// The first app_id attribute in the answer, if any, selects the application.
		Matcher matcher = APP_ID.matcher(appList);
		if (matcher.find()) {
			String appId = matcher.group(1);
			System.out.println();
			System.out.println("getbuildlist.do for app_id " + appId + ":");
			System.out.println(wrapper.getBuildList(appId));
		} else {
			System.out.println("No application found.");
		}
	}
}

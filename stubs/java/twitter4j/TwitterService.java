/*
 * Stand-in for Twitter's OAuth login and status service (twitter4j), which is not part of this
 * build. Nobody is signed in unless a test's own call to signIn signs a user in. Statuses are
 * recorded with their text so a test can read them.
 */
package twitter4j;

import java.util.ArrayList;
import java.util.List;

public class TwitterService {
	private static String user;
	private static final List<String> statuses = new ArrayList<String>();
	
	/** For tests: signs a user in under this screen name. */
	public static synchronized void signIn(String screenName) {
		user = screenName;
	}
	
	/** For tests: nobody signed in and no statuses. */
	public static synchronized void reset() {
		user = null;
		statuses.clear();
	}
	
	/** For tests: the statuses posted so far, oldest first. */
	public static synchronized List<String> getStatuses() {
		return new ArrayList<String>(statuses);
	}
	
	/** The OAuth dialog: the signed-in user's screen name, or null. */
	public static synchronized String authorize() {
		return user;
	}
	
	/** Posts a status as the user; false if that user is not signed in. */
	public static synchronized boolean updateStatus(String screenName, String text) {
		if (user == null || !user.equals(screenName)) {
			return false;
		}
		statuses.add(text);
		return true;
	}
}

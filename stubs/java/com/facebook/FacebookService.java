/*
 * Stand-in for the Facebook SDK's login and wall-posting services, which are not part of this
 * build. Nobody is signed in unless a test's own call to signIn signs a user in. Posts are
 * recorded with their text so a test can read them.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class FacebookService {
	// the signed-in user as {name, id, gender, access token}, or null
	private static String[] user;
	private static final List<String> posts = new ArrayList<String>();
	
	/** For tests: signs a user in; a login then hands back these values. */
	public static synchronized void signIn(String name, String id, String gender, String accessToken) {
		user = new String[] { name, id, gender, accessToken };
	}
	
	/** For tests: nobody signed in and no posts. */
	public static synchronized void reset() {
		user = null;
		posts.clear();
	}
	
	/** For tests: the texts posted so far, oldest first. */
	public static synchronized List<String> getPosts() {
		return new ArrayList<String>(posts);
	}
	
	/** The login screen: {name, id, gender, access token} of the signed-in user, or null. */
	public static synchronized String[] login() {
		return user == null ? null : user.clone();
	}
	
	/** Posts to the wall of the user holding the token; false if it is not the signed-in user's. */
	public static synchronized boolean post(String accessToken, String text) {
		if (user == null || !user[3].equals(accessToken)) {
			return false;
		}
		posts.add(text);
		return true;
	}
}

package com.torbetix.apiwrapper.wrappers;

import com.torbetix.apiwrapper.AbstractAPIWrapper;
import com.torbetix.http.util.HttpUtility;

import java.io.IOException;
import java.util.HashMap;

/**
 * Contains the methods for wrapping the Admin API.
 * 
 */

public final class AdminAPIWrapper extends AbstractAPIWrapper {

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Constants

	public static final String CREATE_TEAM_URI = "api/3.0/createteam.do";
	/**
	 * All Admin paths are relative, with no leading slash, and use API version 3.0.
	 */
	public static final String CREATE_USER_URI = "api/3.0/createuser.do";
	public static final String DELETE_TEAM_URI = "api/3.0/deleteteam.do";
	public static final String DELETE_USER_URI = "api/3.0/deleteuser.do";
	public static final String GET_CURRICULUM_LIST_URI = "api/3.0/getcurriculumlist.do";
	public static final String GET_TEAM_LIST_URI = "api/3.0/getteamlist.do";
	public static final String GET_TRACK_LIST_URI = "api/3.0/gettracklist.do";
	public static final String GET_USER_INFO_URI = "api/3.0/getuserinfo.do";
	public static final String GET_USER_LIST_URI = "api/3.0/getuserlist.do";
	public static final String UPDATE_TEAM_URI = "api/3.0/updateteam.do";
	public static final String UPDATE_USER_URI = "api/3.0/updateuser.do";
	public static final String GET_TEAM_INFO_URI = "api/3.0/getteaminfo.do";

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Public Methods

	/// <summary>
	/// Creates a team contained within a given account
	/// </summary>
	/// <param name="team_name">(required) Name of the team to create</param>
	/// <param name="members">(optional) Comma-separated list of usernames to be assigned to the team; ignored if undefined</param> 


	public String createTeam(String team_name)
			throws IOException
	{
		// Passing null for members leaves that key out of the request entirely.
		return createTeam(team_name, null);
	}

	public String createTeam(String team_name, String members)
			throws IOException
	{
		// Each call builds a fresh map. Assigning it to webClient.queryString replaces the
		// parameters of any earlier call on this wrapper, so nothing carries over.
		HashMap<String, Object> queryString = new HashMap<String, Object>();

		// Required parameters are only null-checked. A null one is omitted and the request is
		// still sent.
		if (team_name != null)
			queryString.put("team_name", HttpUtility.urlEncode(team_name));

		// Values are URL-encoded before they go into the map. The comma-separated list stays a
		// single value and is not split here.
		if (members != null)
			queryString.put("members", HttpUtility.urlEncode(members));

		webClient.queryString = queryString;

		return webClient.downloadString(CREATE_TEAM_URI);
	}

	/// <summary>
	/// Creates a semi-manual user login account for the given first name, last name, email address, and assigned roles
	/// </summary>
	/// <param name="first_name">(required) First name of the new user</param>
	/// <param name="last_name">(required) Last name of the new user</param>
	/// <param name="email_address">(required) The email address of the new user</param>
	/// <param name="roles">(required) A comma-separated list of roles to be assigned to this new user</param>
	/// <param name="teams">(optional) A comma-separated list of teams to be assigned to this new user</param> 

	public String createUser(String first_name, String last_name, String email_address, String roles)
			throws IOException
	{
		// teams is passed as null, so it is omitted from the request.
		return createUser(first_name, last_name, email_address, roles, null);
	}

	public String createUser(String first_name, String last_name, String email_address, String roles, String teams)
			throws IOException
	{
		HashMap<String, Object> queryString = new HashMap<String, Object>();

		if (first_name != null)
			queryString.put("first_name", HttpUtility.urlEncode(first_name));

		if (last_name != null)
			queryString.put("last_name", HttpUtility.urlEncode(last_name));

		if (email_address != null)
			queryString.put("email_address", HttpUtility.urlEncode(email_address));

		if (roles != null)
			queryString.put("roles", HttpUtility.urlEncode(roles));

		if (teams != null)
			queryString.put("teams", HttpUtility.urlEncode(teams));

		webClient.queryString = queryString;

		return webClient.downloadString(CREATE_USER_URI);
	}

	/// <summary>
	/// Deletes an existing team for a given account by team ID
	/// </summary>
	/// <param name="team_id">The unique ID assigned to the team</param> 

	public String deleteTeam(String team_id)
			throws IOException
	{
		HashMap<String, Object> queryString = new HashMap<String, Object>();

		// A null team_id sends the request with no parameters at all.
		if (team_id != null)
			queryString.put("team_id", HttpUtility.urlEncode(team_id));

		webClient.queryString = queryString;

		return webClient.downloadString(DELETE_TEAM_URI);
	}

	/// <summary>
	/// Deletes a user from within the current account
	/// </summary>
	/// <param name="username">(semi-optional) Specify a username, or a custom ID</param>
	/// <param name="custom_id">(semi-optional) Specify a custom ID, or a username</param> 

	public String deleteUser(String username, String custom_id)
			throws IOException
	{
		HashMap<String, Object> queryString = new HashMap<String, Object>();

		// Neither identifier is enforced here, so both, either or none may be sent.
		if (username != null)
			queryString.put("username", HttpUtility.urlEncode(username));

		if (custom_id != null)
			queryString.put("custom_id", HttpUtility.urlEncode(custom_id));

		webClient.queryString = queryString;

		return webClient.downloadString(DELETE_USER_URI);
	}

	/// <summary>
	/// Returns a list of eLearning curriculums associated with a given account, by name and ID
	/// </summary> 

	public String getCurriculumList()
			throws IOException
	{
		HashMap<String, Object> queryString = new HashMap<String, Object>();

		// The empty map is still assigned so that parameters left from the previous call are not
		// sent again.
		webClient.queryString = queryString;

		return webClient.downloadString(GET_CURRICULUM_LIST_URI);
	}

	/// <summary>
	/// Returns a list of teams that are associated with a given account, by name and ID
	/// </summary> 

	public String getTeamList()
			throws IOException
	{
		HashMap<String, Object> queryString = new HashMap<String, Object>();

		webClient.queryString = queryString;

		return webClient.downloadString(GET_TEAM_LIST_URI);
	}

	/// <summary>
	/// Returns information about a team of a given account, by team ID.
	/// </summary>
	/// <param name="team_id">(required) The unique ID assigned to the team</param> 

	public String getTeamInfo(String team_id)
			throws IOException
	{
		// Both include flags are null and therefore omitted from the request.
		return getTeamInfo(team_id, null, null);
	}

	public String getTeamInfo(String team_id, String include_users)
			throws IOException
	{
		return getTeamInfo(team_id, include_users, null);
	}

	public String getTeamInfo(String team_id, String include_users, String include_applications)
			throws IOException
	{
		HashMap<String, Object> queryString = new HashMap<String, Object>();

		if (team_id != null)
			queryString.put("team_id", HttpUtility.urlEncode(team_id));

		// The include flags are passed through as strings, and their values are not checked here.
		if (include_users != null)
			queryString.put("include_users", HttpUtility.urlEncode(include_users));

		if (include_applications != null)
			queryString.put("include_applications", HttpUtility.urlEncode(include_applications));

		webClient.queryString = queryString;

		return webClient.downloadString(GET_TEAM_INFO_URI);
	}


	/// <summary>
	/// Returns a list of eLearning tracks that are associated with a given account, by name and ID
	/// </summary> 

	public String getTrackList()
			throws IOException
	{
		HashMap<String, Object> queryString = new HashMap<String, Object>();

		webClient.queryString = queryString;

		return webClient.downloadString(GET_TRACK_LIST_URI);
	}

	/// <summary>
	/// Returns information on a specified semi-manual user login account, by referencing the username or custom ID
	/// </summary>
	/// <param name="username">(semi-optional) Specify a username, or a custom ID</param>
	/// <param name="custom_id">(semi-optional) Specify a custom ID, or a username</param> 

	public String getUserInfo(String username, String custom_id)
			throws IOException
	{
		HashMap<String, Object> queryString = new HashMap<String, Object>();

		if (username != null)
			queryString.put("username", HttpUtility.urlEncode(username));

		if (custom_id != null)
			queryString.put("custom_id", HttpUtility.urlEncode(custom_id));

		webClient.queryString = queryString;

		return webClient.downloadString(GET_USER_INFO_URI);
	}

	/// <summary>
	/// Get a list of all the semi-manual user login accounts associated with a given account
	/// </summary> 

	public String getUserList()
			throws IOException
	{
		// The twenty-one nulls select the overload below, which adds a null position. With every
		// argument null, the request carries no filter parameters.
		return getUserList(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
	}

	public String getUserList(String first_name, String last_name, String custom_id, String email_address, String login_account_type, String phone, String teams, String roles, String is_saml_user, String login_enabled, String requires_token, String is_elearning_manager, String elearning_manager, String elearning_track, String elearning_curriculum, String keep_elearning_active, String custom_one, String custom_two, String custom_three, String custom_four, String custom_five)
			throws IOException
	{
		// This overload has no position argument. Passing null keeps the title key out of the
		// request.
		return getUserList(first_name, last_name, custom_id, email_address, login_account_type, phone, teams, roles, is_saml_user, login_enabled, requires_token, is_elearning_manager, elearning_manager, elearning_track, elearning_curriculum, keep_elearning_active, custom_one, custom_two, custom_three, custom_four, custom_five, null);
	}

	/**
	 * position is the last argument, but it is sent under the key "title".
	 */
	public String getUserList(String first_name, String last_name, String custom_id, String email_address, String login_account_type, String phone, String teams, String roles, String is_saml_user, String login_enabled, String requires_token, String is_elearning_manager, String elearning_manager, String elearning_track, String elearning_curriculum, String keep_elearning_active, String custom_one, String custom_two, String custom_three, String custom_four, String custom_five, String position)
			throws IOException 
	{
		HashMap<String, Object> queryString = new HashMap<String, Object>();

		if (first_name != null)
			queryString.put("first_name", HttpUtility.urlEncode(first_name));

		if (last_name != null)
			queryString.put("last_name", HttpUtility.urlEncode(last_name));

		if (custom_id != null) 
			queryString.put("custom_id", HttpUtility.urlEncode(custom_id));

		if (email_address != null)
			queryString.put("email_address", HttpUtility.urlEncode(email_address));

		if (login_account_type != null)
			queryString.put("login_account_type", HttpUtility.urlEncode(login_account_type));

		if (phone != null)
			queryString.put("phone", HttpUtility.urlEncode(phone));

		// The key is "title", not "position". Renaming it changes what the server receives.
		if (position != null)
			queryString.put("title", HttpUtility.urlEncode(position));

		if (teams != null)
			queryString.put("teams", HttpUtility.urlEncode(teams));

		if (roles != null)
			queryString.put("roles", HttpUtility.urlEncode(roles));

		if (is_saml_user != null)
			queryString.put("is_saml_user", HttpUtility.urlEncode(is_saml_user));

		if (login_enabled != null)
			queryString.put("login_enabled", HttpUtility.urlEncode(login_enabled));

		if (requires_token != null)
			queryString.put("requires_token", HttpUtility.urlEncode(requires_token));

		if (is_elearning_manager != null)
			queryString.put("is_elearning_manager", HttpUtility.urlEncode(is_elearning_manager));

		if (elearning_manager != null)
			queryString.put("elearning_manager", HttpUtility.urlEncode(elearning_manager));

		if (elearning_track != null)
			queryString.put("elearning_track", HttpUtility.urlEncode(elearning_track));

		if (elearning_curriculum != null)
			queryString.put("elearning_curriculum", HttpUtility.urlEncode(elearning_curriculum));

		if (keep_elearning_active != null)
			queryString.put("keep_elearning_active", HttpUtility.urlEncode(keep_elearning_active));

		if (custom_one != null)
			queryString.put("custom_one", HttpUtility.urlEncode(custom_one));

		if (custom_two != null)
			queryString.put("custom_two", HttpUtility.urlEncode(custom_two));

		if (custom_three != null)
			queryString.put("custom_three", HttpUtility.urlEncode(custom_three));

		if (custom_four != null)
			queryString.put("custom_four", HttpUtility.urlEncode(custom_four));

		if (custom_five != null)
			queryString.put("custom_five", HttpUtility.urlEncode(custom_five));

		webClient.queryString = queryString;

		return webClient.downloadString(GET_USER_LIST_URI);
	}

	/// <summary>
	/// Renames a team, or adds users to a team
	/// </summary>
	/// <param name="members">(optional) List of specific members to be added to the team; if not provided, this argument is ignored</param>
	/// <param name="team_id">(required) The unique ID assigned to the team</param>
	/// <param name="team_name">(optional) The new name of the team</param> 

	public String updateTeam(String team_id)
			throws IOException
	{
		// The argument order is members, team_id, team_name. Only team_id can reach the request
		// from here.
		return updateTeam(null, team_id, null);
	}

	public String updateTeam(String members, String team_id, String team_name)
			throws IOException
	{
		HashMap<String, Object> queryString = new HashMap<String, Object>();

		if (members != null)
			queryString.put("members", HttpUtility.urlEncode(members));

		if (team_id != null)
			queryString.put("team_id", HttpUtility.urlEncode(team_id));

		if (team_name != null)
			queryString.put("team_name", HttpUtility.urlEncode(team_name));

		webClient.queryString = queryString;

		return webClient.downloadString(UPDATE_TEAM_URI);
	}

	/// <summary>
	/// Modifies attribute(s) of an existing semi-manual user login account - such as first name, last name, email address, and/or roles
	/// </summary>
	/// <param name="username">(semi-optional) Specify a username, or a custom ID</param>
	/// <param name="custom_id">(semi-optional) Specify a custom ID, or a username</param> 

	public String updateUser(String username, String custom_id)
			throws IOException
	{
		// The call passes twenty-three arguments in total. Only username and custom_id can be sent
		// from this overload.
		return updateUser(username, custom_id, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
	}

	public String updateUser(String username, String custom_id, String first_name, String last_name, String email_address, String new_custom_id, String login_account_type, String phone, String teams, String roles, String is_saml_user, String login_enabled, String requires_token, String is_elearning_manager, String elearning_manager, String elearning_track, String elearning_curriculum, String keep_elearning_active, String custom_one, String custom_two, String custom_three, String custom_four, String custom_five) 
			throws IOException 
	{
		HashMap<String, Object> queryString = new HashMap<String, Object>();

		if (username != null)
			queryString.put("username", HttpUtility.urlEncode(username));

		if (custom_id != null)
			queryString.put("custom_id", HttpUtility.urlEncode(custom_id));

		if (first_name != null)
			queryString.put("first_name", HttpUtility.urlEncode(first_name));

		if (last_name != null)
			queryString.put("last_name", HttpUtility.urlEncode(last_name));

		if (email_address != null)
			queryString.put("email_address", HttpUtility.urlEncode(email_address));

		// custom_id and new_custom_id are separate keys, and both may appear in one request.
		if (new_custom_id != null)
			queryString.put("new_custom_id", HttpUtility.urlEncode(new_custom_id));

		if (login_account_type != null)
			queryString.put("login_account_type", HttpUtility.urlEncode(login_account_type));

		if (phone != null)
			queryString.put("phone", HttpUtility.urlEncode(phone));

		if (teams != null)
			queryString.put("teams", HttpUtility.urlEncode(teams));

		if (roles != null)
			queryString.put("roles", HttpUtility.urlEncode(roles));

		if (is_saml_user != null)
			queryString.put("is_saml_user", HttpUtility.urlEncode(is_saml_user));

		if (login_enabled != null)
			queryString.put("login_enabled", HttpUtility.urlEncode(login_enabled));

		if (requires_token != null)
			queryString.put("requires_token", HttpUtility.urlEncode(requires_token));

		if (is_elearning_manager != null)
			queryString.put("is_elearning_manager", HttpUtility.urlEncode(is_elearning_manager));

		if (elearning_manager != null)
			queryString.put("elearning_manager", HttpUtility.urlEncode(elearning_manager));

		if (elearning_track != null)
			queryString.put("elearning_track", HttpUtility.urlEncode(elearning_track));

		if (elearning_curriculum != null)
			queryString.put("elearning_curriculum", HttpUtility.urlEncode(elearning_curriculum));

		if (keep_elearning_active != null)
			queryString.put("keep_elearning_active", HttpUtility.urlEncode(keep_elearning_active));

		if (custom_one != null)
			queryString.put("custom_one", HttpUtility.urlEncode(custom_one));

		if (custom_two != null)
			queryString.put("custom_two", HttpUtility.urlEncode(custom_two));

		if (custom_three != null)
			queryString.put("custom_three", HttpUtility.urlEncode(custom_three));

		if (custom_four != null)
			queryString.put("custom_four", HttpUtility.urlEncode(custom_four));

		if (custom_five != null)
			queryString.put("custom_five", HttpUtility.urlEncode(custom_five));

		webClient.queryString = queryString;

		return webClient.downloadString(UPDATE_USER_URI);
	}

}

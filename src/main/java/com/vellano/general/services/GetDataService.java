/*
 * Declares the Retrofit client contract for the app's account, profile, search, match, favourite,
 * block, message and notification endpoints on one backend. Retrofit turns each method into an
 * HTTP request: the path comes from the annotation, headers from @Header parameters, and the body
 * from @Field parameters, form-encoded where @FormUrlEncoded is present, or the query string from
 * @Query. Every method takes the SiteName header first, and most calls made for a signed-in user
 * also take an Authorization header that the caller must already hold. Each method only builds a
 * Call; nothing goes over the network until the caller executes or enqueues it.
 */
package com.vellano.general.services;

import com.vellano.general.models.ResponseGetBlocks;
import com.vellano.general.models.ResponseGetConversation;
import com.vellano.general.models.ResponseGetFavourites;
import com.vellano.general.models.ResponseGetMatches;
import com.vellano.general.models.ResponseGetMembersHomeNotification;
import com.vellano.general.models.ResponseGetMessages;
import com.vellano.general.models.ResponseGetRecentViews;
import com.vellano.general.models.ResponseGetRelationships;
import com.vellano.general.models.ResponseGetUserProfiles;
import com.vellano.general.models.ResponseLogin;
import com.vellano.general.models.ResponsePopulateNotPremiumMemberSearchViews;
import com.vellano.general.models.ResponsePopulatePremiumMemberSearchViews;
import com.vellano.general.models.ResponseRegister;
import com.vellano.general.models.ResponseUpdateSettings;
import com.vellano.general.models.User;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Implemented at runtime by Retrofit.create. Because every path starts with a slash, it resolves
 * against the host root of the base URL and drops any path segment the base URL carries. A Call
 * runs only once, so a retry needs call.clone().
 */
public interface GetDataService {

	//POST REQUESTS
	@POST("/Api/Account/Login")
	@FormUrlEncoded
	Call<ResponseLogin> Login(
			@Header("SiteName")String siteName,
			@Field("Username") String username,
			@Field("Password") String password);

	@POST("/Api/Account/Register")
	@FormUrlEncoded
	Call<ResponseRegister> Register(
			@Header("SiteName")String siteName,
			@Field("Username") String username,
			@Field("Password") String password,
			@Field("Email") String email,
			@Field("DateOfBirth") String dateOfBirth,
			@Field("Gender") String gender,
			@Field("Country") String country,
			@Field("Sexuality") String sexuality,
			@Field("AboutMe") String aboutMe,
			@Field("PlatformType") String platformType);

	/**
	 * Call<Void> means any response body is discarded, leaving the HTTP status, read through
	 * response.isSuccessful(), as the only outcome.
	 */
	@POST("/Api/Account/SendVerificationEmail")
	@FormUrlEncoded
	Call<Void> SendVerificationEmail(
			@Header("SiteName")String siteName,
			@Header("Authorization")String auth,
			@Field("Username") String currentUsername,
			@Field("Email") String currentEmail);

	/**
	 * Carries no Authorization header, so it can be sent before login. The logged-in username
	 * travels as a plain form field instead.
	 */
	@POST("/Api/Account/ContactV3")
	@FormUrlEncoded
	Call<Void> ContactV3(
			@Header("SiteName")String siteName,
			@Field("CurrentUsernameLoggedIn") String currentUsername,
			@Field("ContactEmail") String currentEmail,
			@Field("MessageBody") String messageBody);

	/**
	 * Only the SiteName header and the email are sent. The Void result ignores any body, so the
	 * status code is all the caller learns.
	 */
	@POST("/Api/Account/ForgotPasswordV3")
	@FormUrlEncoded
	Call<Void> ForgotPasswordV3(
			@Header("SiteName")String siteName,
			@Field("Email") String currentEmail);

	/**
	 * The current username and email identify the account, and each Update field carries a new
	 * value. A null argument omits that field from the form, while an empty string still sends the
	 * key with no value.
	 */
	@POST("/Api/Account/UpdateProfile")
	@FormUrlEncoded
	Call<Void> UpdateProfile(
			@Header("SiteName")String siteName,
			@Header("Authorization")String auth,
			@Field("CurrentUsername") String currentUsername,
			@Field("CurrentEmail") String currentEmail,

			@Field("UpdateUsername") String updateUsername,
			@Field("UpdatePassword") String updatePassword,
			@Field("UpdateEmail") String updateEmail,
			@Field("UpdateDateOfBirth") String updateDateOfBirth,
			@Field("UpdateGender") String updateGender,
			@Field("UpdateCountry") String updateCountry,
			@Field("UpdateSexuality") String updateSexuality,
			@Field("UpdateAboutMe") String updateAboutMe,
			@Field("UpdateVisibility") String updateVisibility,

			@Field("UpdateLookingFor") String updateLookingFor,
			@Field("UpdateRelationship") String updateRelationship,
			@Field("UpdateOccupation") String updateOccupation,
			@Field("UpdateEthnicity") String updateEthnicity,
			@Field("UpdateBodyType") String updateBodyType,
			@Field("UpdateHoroscope") String updateHoroscope,
			@Field("UpdateDrinking") String updateDrinking,
			@Field("UpdateSmoking") String updateSmoking,
			@Field("UpdateChildren") String updateChildren);

	/**
	 * Sends only the username, so the membership change carries no level or duration parameter
	 * from this side.
	 */
	@POST("/Api/Account/UpdateUserPremiumMembership")
	@FormUrlEncoded
	Call<Void> UpdateUserPremiumMembership(
			@Header("SiteName")String siteName,
			@Header("Authorization")String auth,
			@Field("Username") String currentUsername);

	/**
	 * Coordinates are strings, so the caller chooses the decimal format. For example, a formatter
	 * using a German locale yields "51,5", and that comma is sent unchanged.
	 */
	@POST("/Api/Account/UpdateLocation")
	@FormUrlEncoded
	Call<Void> UpdateLocation(
			@Header("SiteName")String siteName,
			@Header("Authorization")String auth,
			@Field("Username") String currentUsername,
			@Field("Latitude") String latitude,
			@Field("Longitude") String longitude);

	/**
	 * The push token travels as the AndroidDeviceToken form field next to the username. Send it
	 * again whenever the device token changes.
	 */
	@POST("/Api/Account/UpdateDeviceToken")
	@FormUrlEncoded
	Call<Void> UpdateDeviceToken(
			@Header("SiteName")String siteName,
			@Header("Authorization")String auth,
			@Field("Username") String currentUsername,
			@Field("AndroidDeviceToken") String androidDeviceToken
	);

	/**
	 * Both usernames are required: the first names the signed-in viewer and the second names the
	 * profile being viewed.
	 */
	@POST("/Api/Profile/GetRelationships")
	@FormUrlEncoded
	Call<ResponseGetRelationships> GetRelationships(
			@Header("SiteName") String siteName,
			@Header("Authorization") String auth,
			@Field("CurrentLoggedInUsername") String currentUsername,
			@Field("UsernameViewing") String usernameViewing
	);

	/**
	 * Fetches the home notification data for one username and parses the reply into
	 * ResponseGetMembersHomeNotification.
	 */
	@POST("/Api/Notification/GetMembersHomeNotification")
	@FormUrlEncoded
	Call<ResponseGetMembersHomeNotification> GetMembersHomeNotification(
			@Header("SiteName") String siteName,
			@Header("Authorization") String auth,
			@Field("Username") String username
	);

	@POST("/Api/Search/PopulateUnauthenticatedSearchViews")
	Call<ResponsePopulateNotPremiumMemberSearchViews> PopulateUnauthenticatedSearchViews(@Header("SiteName") String siteName);

	/**
	 * Adds the username to the unauthenticated variant, but it still sends no Authorization
	 * header.
	 */
	@POST("/Api/Search/PopulateAuthenticatedSearchViews")
	@FormUrlEncoded
	Call<ResponsePopulatePremiumMemberSearchViews> PopulateAuthenticatedSearchViews(
			@Header("SiteName") String siteName,
			@Field("Username") String username
	);

	/**
	 * Filters are passed as id strings, and paging uses PageNumber and PageSize, also strings. The
	 * trailing slash in the path is kept in the request URL, and no Authorization header is sent.
	 */
	@POST("/Api/Profile/GetUserProfilesV3/")
	@FormUrlEncoded
	Call<ResponseGetUserProfiles> GetUserProfilesV3(
			@Header("SiteName")String siteName,
			@Field("GenderId") String genderId,
			@Field("MinimumAge") String minimumAge,
			@Field("MaximumAge") String maximumAge,
			@Field("SexualityId") String sexualityId,
			@Field("CountryId") String countryId,
			@Field("DistanceId") String distanceId,
			@Field("LookingForId") String lookingForId,
			@Field("RelationshipId") String relationshipId,
			@Field("OccupationId") String occupationId,
 			@Field("EthnicityId") String ethnicityId,
			@Field("BodyTypeId") String bodyTypeId,
 			@Field("HoroscopeId") String horoscopeId,
			@Field("Drink") String drink,
			@Field("Smoke") String smoke,
			@Field("HaveChildren") String haveChildren,
			@Field("Username") String username,
			@Field("PageNumber") String pageNumber,
			@Field("PageSize") String pageSize);

	/**
	 * Returns a paged list of recent views. Callers convert their counters to strings, for example
	 * String.valueOf(page) turns 2 into "2".
	 */
	@POST("/Api/Recent/GetRecentViews")
	@FormUrlEncoded
	Call<ResponseGetRecentViews> GetRecentViews(
			@Header("SiteName") String siteName,
			@Header("Authorization") String auth,
			@Field("CurrentUsernameLoggedIn") String currentUsernameLoggedIn,
			@Field("PageNumber") String pageNumber,
			@Field("PageSize") String pageSize
	);

	/**
	 * Uses the same PageNumber and PageSize pair as GetRecentViews and parses the reply into
	 * ResponseGetMatches.
	 */
	@POST("/Api/Match/GetMatches")
	@FormUrlEncoded
	Call<ResponseGetMatches> GetMatches(
			@Header("SiteName") String siteName,
			@Header("Authorization") String auth,
			@Field("CurrentUsernameLoggedIn") String currentUsernameLoggedIn,
			@Field("PageNumber") String pageNumber,
			@Field("PageSize") String pageSize);

	/**
	 * GetUserProfilesV3 filters by ids, but this call stores criteria by display names such as
	 * GenderName and CountryName, so the values passed must be names.
	 */
	@POST("/Api/Match/UpdateUserMatchCriteria")
	@FormUrlEncoded
	Call<Void> UpdateUserMatchCriteria(
			@Header("SiteName") String siteName,
			@Header("Authorization") String auth,
			@Field("CurrentUsername") String currentUsername,

			@Field("GenderName") String genderName,
			@Field("MinimumAge") String minimumAge,
			@Field("MaximumAge") String maximumAge,
			@Field("CountryName") String countryName,
			@Field("SexualityName") String sexualityName,
			@Field("LookingForName") String lookingForName,
			@Field("RelationshipName") String relationshipName,
			@Field("OccupationName") String occupationName,
			@Field("EthnicityName") String ethnicityName,
			@Field("BodyTypeName") String bodyTypeName,
			@Field("HoroscopeName") String horoscopeName,
			@Field("DrinkName") String drinkName,
			@Field("SmokeName") String smokeName,
			@Field("ChildrenName") String childrenName);

	/**
	 * Clears every recent view for the given user in one request. It takes no paging fields.
	 */
	@POST("/Api/Recent/ClearAllRecentViews")
	@FormUrlEncoded
	Call<Void> ClearAllRecentViews(@Header("SiteName") String siteName,
								   @Header("Authorization") String auth,
								   @Field("CurrentUsernameLoggedIn") String currentUsernameLoggedIn);

	/**
	 * The sender is the user adding the favourite and the receiver is the favourited profile.
	 * DeleteFavourite takes the same pair in the same order.
	 */
	@POST("/Api/Favourite/CreateFavourite")
	@FormUrlEncoded
	Call<Void> CreateFavourite(
			@Header("SiteName") String siteName,
			@Header("Authorization") String auth,
			@Field("FavouriteSenderUsername") String favouriteSenderUsername,
			@Field("FavouriteReceiverUsername") String favouriteReceiverUsername);

	@POST("/Api/Favourite/DeleteFavourite")
	@FormUrlEncoded
	Call<Void> DeleteFavourite(
			@Header("SiteName") String siteName,
			@Header("Authorization") String auth,
			@Field("FavouriteSenderUsername") String favouriteSenderUsername,
			@Field("FavouriteReceiverUsername") String favouriteReceiverUsername);

	/**
	 * Takes only the sender, so it removes that user's favourites without naming any receiver.
	 */
	@POST("/Api/Favourite/ClearAllFavourites")
	@FormUrlEncoded
	Call<Void> ClearAllFavourites(
			@Header("SiteName") String siteName,
			@Header("Authorization") String auth,
			@Field("FavouriteSenderUsername") String favouriteSenderUsername);


	/**
	 * Uses the same sender and receiver shape as CreateFavourite, with the sender doing the
	 * blocking.
	 */
	@POST("/Api/Block/CreateBlock")
	@FormUrlEncoded
	Call<Void> CreateBlock(
			@Header("SiteName") String siteName,
			@Header("Authorization") String auth,
			@Field("BlockSenderUsername") String blockSenderUsername,
			@Field("BlockReceiverUsername") String blockReceiverUsername);

	@POST("/Api/Block/DeleteBlock")
	@FormUrlEncoded
	Call<Void> DeleteBlock(
			@Header("SiteName") String siteName,
			@Header("Authorization") String auth,
			@Field("BlockSenderUsername") String blockSenderUsername,
			@Field("BlockReceiverUsername") String blockReceiverUsername);

	/**
	 * Takes only the sender and clears all of that user's blocks at once.
	 */
	@POST("/Api/Block/ClearAllBlocks")
	@FormUrlEncoded
	Call<Void> ClearAllBlocks(
			@Header("SiteName") String siteName,
			@Header("Authorization") String auth,
			@Field("BlockSenderUsername") String blockSenderUsername);

	/**
	 * Names the user but no photo identifier, so the request cannot pick out one photo among
	 * several.
	 */
	@POST("/Api/Profile/DeletePhoto")
	@FormUrlEncoded
	Call<Void> DeletePhoto(
			@Header("SiteName") String siteName,
			@Header("Authorization") String auth,
			@Field("Username") String username);

	/**
	 * The image travels as a single form field. Form encoding percent-escapes reserved characters,
	 * so the body can be larger than the string passed in.
	 */
	@POST("/Api/Profile/UploadImage")
	@FormUrlEncoded
	Call<Void> UploadImage(
			@Header("SiteName") String siteName,
			@Header("Authorization") String auth,
			@Field("Username") String currentUsername,
			@Field("ImageData") String imageData);

	/**
	 * Identifies the profile to delete only by username, sent alongside the Authorization header.
	 */
	@POST("/Api/Account/DeleteProfile")
	@FormUrlEncoded
	Call<Void> DeleteProfile(
			@Header("SiteName") String siteName,
			@Header("Authorization") String auth,
			@Field("Username") String username);

	/**
	 * Each setting flag is sent as a string. Unlike most update calls here, this one returns a
	 * parsed body, ResponseUpdateSettings, instead of Void.
	 */
	@POST("/Api/Account/UpdateSettings")
	@FormUrlEncoded
	Call<ResponseUpdateSettings> UpdateSettings(
			@Header("SiteName") String siteName,
			@Header("Authorization") String auth,

			@Field("Username") String username,
			@Field("NotificationGeneral") String notificationGeneral,
			@Field("NotificationNewMessage") String notificationNewMessage,
			@Field("NotificationNewGift") String notificationNewGift,
			@Field("NotificationDailyMatches") String notificationDailyMatches,
			@Field("Newsletter") String newsletter,
			@Field("PromoteProfile") String promoteProfile
	);

	/**
	 * The message text goes in the form body, from the logged-in user to OtherUsername.
	 */
	@POST("/Api/Message/SendMessage")
	@FormUrlEncoded
	Call<Void> SendMessage(
			@Header("SiteName") String siteName,
			@Header("Authorization") String auth,

			@Field("CurrentUsernameLoggedIn") String currentUsernameLoggedIn,
			@Field("OtherUsername") String otherUsername,
			@Field("MessageBody") String messageBody
	);

	/**
	 * Paged message list for the logged-in user. The page values are strings, like the other V3
	 * list calls.
	 */
	@POST("/Api/Message/GetAllMessagesV3")
	@FormUrlEncoded
	Call<ResponseGetMessages> GetAllMessagesV3(
			@Header("SiteName") String siteName,
			@Header("Authorization") String auth,

			@Field("CurrentUsernameLoggedIn") String currentUsernameLoggedIn,
			@Field("PageNumber") String  pageNumber,
			@Field("PageSize") String  pageSize
	);

	/**
	 * Paged favourites keyed by the sender, the user who created them.
	 */
	@POST("/Api/Favourite/GetFavouritesV3")
	@FormUrlEncoded
	Call<ResponseGetFavourites> GetFavouritesV3(
			@Header("SiteName") String siteName,
			@Header("Authorization") String auth,

			@Field("FavouriteSenderUsername") String favouriteSenderUsername,
			@Field("PageNumber") String pageNumber,
			@Field("PageSize") String pageSize
	);

	/**
	 * Paged blocks keyed by the sender, mirroring GetFavouritesV3.
	 */
	@POST("/Api/Block/GetBlocksV3")
	@FormUrlEncoded
	Call<ResponseGetBlocks> GetBlocksV3(
			@Header("SiteName") String siteName,
			@Header("Authorization") String auth,

			@Field("BlockSenderUsername") String blockSenderUsername,
			@Field("PageNumber") String pageNumber,
			@Field("PageSize") String pageSize
	);

	/**
	 * Loads the thread between two usernames. It takes no paging fields, unlike GetAllMessagesV3.
	 */
	@POST("/Api/Message/GetConversation")
	@FormUrlEncoded
	Call<ResponseGetConversation> GetConversation(
			@Header("SiteName") String siteName,
			@Header("Authorization") String auth,

			@Field("CurrentUsernameLoggedIn") String currentUsernameLoggedIn,
			@Field("OtherUsername") String otherUsername
	);

	/**
	 * Takes the same username pair as GetConversation and clears that thread.
	 */
	@POST("/Api/Message/ClearConversation")
	@FormUrlEncoded
	Call<Void> ClearConversation(
			@Header("SiteName") String siteName,
			@Header("Authorization") String auth,

			@Field("CurrentUsernameLoggedIn") String currentUsernameLoggedIn,
			@Field("OtherUsername") String otherUsername
	);

	/**
	 * Takes only the logged-in username, so it covers all of that user's conversations.
	 */
	@POST("/Api/Message/ClearAllMessages")
	@FormUrlEncoded
	Call<Void> ClearAllMessages(
			@Header("SiteName") String siteName,
			@Header("Authorization") String auth,

			@Field("CurrentUsernameLoggedIn") String currentUsernameLoggedIn
	);

	//GET REQUESTS
	@GET("/Api/Account/GetUserSettings")
	Call<User> GetUserSettings(@Header("SiteName") String siteName,
							   @Header("Authorization") String auth,
							   @Query("id") String id);

	/**
	 * Like the other GET calls, it appends the id as a URL-encoded ?id= query parameter, and a
	 * null id omits the parameter. The response is parsed into the shared User model.
	 */
	@GET("/Api/Match/GetUserMatchCriteria")
	Call<User> GetUserMatchCriteria(@Header("SiteName") String siteName,
									@Header("Authorization") String auth,
									@Query("id") String id);

	/**
	 * Sends only SiteName and the id query, with no Authorization header, unlike the other two GET
	 * calls.
	 */
	@GET("/Api/Profile/GetUserProfile")
	Call<User> GetUserProfile(@Header("SiteName") String siteName,
							   @Query("id") String id);

}

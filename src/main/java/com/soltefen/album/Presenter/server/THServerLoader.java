/*
 * Builds and caches Retrofit RestAdapters for the album backend and hands out service proxies made
 * from them. Server hosts come in three lists, for api, token and log, read from shared
 * preferences, and each list has an index that picks the current host. Every adapter gets a
 * request interceptor that adds the auth and User-Agent headers, a Gson converter that maps
 * snake_case keys, an error handler, and a client that gives bodyless writes an empty body. All
 * state is static and shared: the first getRestAdapter call loads the preferences, init and reload
 * reload them, and initArea refreshes the stored preferences from the hello call in the
 * background.
 */
package com.soltefen.album.Presenter.server;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltefen.album.Model.User.ServerConfigBean;
import com.soltefen.album.Presenter.common.GlobalSPHelper;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.Presenter.server.service.FFShowService;
import com.soltefen.album.Presenter.server.service.FolderService;
import com.soltefen.album.Presenter.server.service.ImageService;
import com.soltefen.album.Presenter.server.service.MomentService;
import com.soltefen.album.Presenter.server.service.PendantService;
import com.soltefen.album.Presenter.server.service.SearchService;
import com.soltefen.album.Presenter.server.service.SocialService;
import com.soltefen.album.Presenter.server.service.SyncRequestService;
import com.soltefen.album.Presenter.server.service.UploadTokenService;
import com.soltefen.album.Presenter.server.service.UsersServerInterface;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.expand.DateTypeAdapterForSolteFen;
import com.soltefen.album.Tools.expand.GsonConverterForSolteFen;
import com.soltefen.album.Tools.threadPool.BackTaskEngine;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.LogForServer;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.sentinel.Sentinel;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedString;

public class THServerLoader {

	/**
	 * Read from user preferences; the interceptor adds the Authorization header only while it is
	 * non-empty, and initArea uses it to choose which hello fields to save.
	 */
	public static String authToken;
	/**
	 * Keyed by full endpoint URL; soft references let the garbage collector drop an adapter under
	 * memory pressure, and the next getRestAdapter then rebuilds it.
	 */
	private static Hashtable<String, SoftReference<RestAdapter>> restAdapterTable = new Hashtable<String, SoftReference<RestAdapter>>();

	/**
	 * Host candidates; the getDefault* methods pick one by index and fall back to a resource URL
	 * when the list is empty.
	 */
	public static List<String> api;
	public static List<String> token;
	public static List<String> log;
	public static String area;
    public static String accountRegion;
	/**
	 * Set by getAreaInfoWithHello so the first getRestAdapter call loads the preferences exactly
	 * once.
	 */
	private static boolean hasInited = false;

	/**
	 * Index of the current host in each list; switchIfNeed advances them and init resets them.
	 */
	private static int apiCountPosition = 0;
	private static int logCountPosition = 0;
	private static int tokenCountPosition = 0;
    public static boolean justForTest = false;

	/**
	 * Example: with api [a, b] and apiCountPosition 1, this returns b joined with the url_add
	 * path.
	 */
	public static String getDefaultApiServerAdapter(){
		String server = api.size() == 0? StringUtils.getStringFromRes(R.string.url_api):api.get(apiCountPosition);
		return  StringUtils.joinUrl(server, StringUtils.getStringFromRes(R.string.url_add));

	}

	public static String getDefaultTokenServerAdapter(){
		String server = token.size() == 0? StringUtils.getStringFromRes(R.string.url_api): token.get(tokenCountPosition);
		return  StringUtils.joinUrl(server, StringUtils.getStringFromRes(R.string.url_add));
	}

	public static String getDefaultLogServerAdapter(){
		String server = log.size() == 0? StringUtils.getStringFromRes(R.string.url_log_api): log.get(logCountPosition);
		return  StringUtils.joinUrl(server, StringUtils.getStringFromRes(R.string.url_add));
	}

	/**
	 * Called on UnknownHostException with the failing URL; each list whose current base URL
	 * prefixes it moves to its next host, wrapping to 0. Example: for a two-host list at index 1,
	 * the index becomes 2 and then resets to 0. With empty api and token lists, both fall back to
	 * url_api, so one failure advances both counters.
	 */
	private static void switchIfNeed(String url){
		if(!TextUtils.isEmpty(url)){
			if(url.startsWith(getDefaultApiServerAdapter())){
				apiCountPosition++;
				if(api == null || apiCountPosition >= api.size()){
					apiCountPosition = 0;
				}
			}
			if(url.startsWith(getDefaultLogServerAdapter())){
				logCountPosition++;
				if(log == null || logCountPosition >= log.size())
					logCountPosition = 0;
			}
			if(url.startsWith(getDefaultTokenServerAdapter())){
				tokenCountPosition++;
				if(token == null || tokenCountPosition >= token.size())
					tokenCountPosition = 0;
			}
			// The next getRestAdapter uses the new host URL as its own table key, so an adapter is
			// built for it.
			clearServiceCache();
		}
	}

	/**
	 * Synchronized so that two concurrent first callers don't both load the preferences.
	 */
	private synchronized static void isInitedGetAreaInfoWithHello(){
		if(!hasInited){
			getAreaInfoWithHello();
		}
	}

	/**
	 * Order matters here: getRestAdapter must run before Sentinel.initConfig, because the first
	 * adapter build is what sets mRequestInterceptor and mGsonConverter.
	 */
	public static void init(){
		apiCountPosition = 0;
		logCountPosition = 0;
		tokenCountPosition = 0;

		getAreaInfoWithHello();
		getRestAdapter();
		initArea();

		NormalEngine.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				GlobalSPHelper.getPublicSecretKey();
			}
		});

		// The interceptor and converter passed here are the ones from the latest
		// refreshRestAdapter call.
		Sentinel.initConfig(GlobalSPHelper.getDefaultLogUrl(), mRequestInterceptor, mGsonConverter, SoltefenApplication.getInstance(), BackTaskEngine.getInstance().getmExecutor(), LogSplitTime);
	}

	public static void initArea(){
		// refresh area info at most once a day
		long daySpace = 86400000L;
		// With the last hello saved at time T, the refresh runs only once the current time exceeds
		// T + 86400000 ms (24 hours).
		if(System.currentTimeMillis() - daySpace > UserSPHelper.getLastHelloTime()){
			NormalEngine.getInstance().submit(new Runnable() {
				@Override
				public void run() {
					ServerConfigBean result = UsersServiceFactory.hello();
					if(result != null){
						// Without a token, the api and token host lists from the response are
						// saved too; with one, only area and log are passed. The new values reach
						// the static lists only on the next getAreaInfoWithHello call.
						if(TextUtils.isEmpty(authToken)){
							UserSPHelper.setAreaInfoWithHello(result.api, result.token, result.area, null, result.log);
						}else{
							UserSPHelper.setAreaInfoWithHello(null, null, result.area, null, result.log);
						}
						// The time is saved only after a non-null reply, so a failed hello is
						// retried on the next initArea call.
						UserSPHelper.setLastHelloTime(System.currentTimeMillis());
					}
				}
			});
		}
	}

	/**
	 * Loads the api hosts, area and log hosts from global preferences, and the auth token, token
	 * hosts and account region from user preferences.
	 */
	public static void getAreaInfoWithHello(){
		api = GlobalSPHelper.getServerAPI();
		area = GlobalSPHelper.getServerArea();
		log = GlobalSPHelper.getServerLog();

		authToken = UserSPHelper.getAuthToken();
		token = UserSPHelper.getServerToken();
		accountRegion = UserSPHelper.getServerAccountRegion();

		clearServiceCache();

		hasInited = true;
	}

	public static int LogSplitTime = 600000;

	public static RestAdapter getRestAdapter(){
		isInitedGetAreaInfoWithHello();
		String server = getDefaultApiServerAdapter();
		return getRestAdapter(server);
	}

	/**
	 * Returns the cached adapter while its soft reference still holds one; otherwise it builds one
	 * and stores it under serverUrl.
	 */
	public static RestAdapter getRestAdapter(String serverUrl){
		RestAdapter restAdapter;
		if(restAdapterTable.containsKey(serverUrl)
				&& restAdapterTable.get(serverUrl).get() != null){
			restAdapter = restAdapterTable.get(serverUrl).get();
		}else{
			restAdapter = refreshRestAdapter(serverUrl);
			restAdapterTable.put(serverUrl, new SoftReference<RestAdapter>(restAdapter));
		}

		return restAdapter;
	}

	public static RequestInterceptor mRequestInterceptor;
	public static GsonConverter mGsonConverter;
	public static ErrorHandler mErrorHandler;
	/**
	 * Each call replaces the shared interceptor, converter and handler fields; adapters built
	 * earlier keep their own instances. The interceptor reads authToken on every request, so a
	 * changed token takes effect without a rebuild.
	 */
	public static RestAdapter refreshRestAdapter(String serverUrl){
		mRequestInterceptor = new RequestInterceptor() {
			@Override
			public void intercept(RequestFacade request) {
				if (!TextUtils.isEmpty(authToken)) {
					// Header value is "token " followed by the stored token.
					request.addHeader("Authorization", "token " + authToken);
				}

				// version
				String agent = "com.liveyap.album/" + DeviceUtils.getAppVersionName() + " (android " + Build.VERSION.RELEASE + ", " + Build.MODEL + ") (SOURCE/" + DeviceUtils.getAppChannel() + ")";
				request.addHeader("User-Agent", agent);
				request.addHeader("Accept", "application/vnd.album.v1+json");
			}
		};

        //Date和时间戳的转换
        Gson gson = new GsonBuilder()
				.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
				.registerTypeAdapter(Date.class, new DateTypeAdapterForSolteFen()).create();

        // The converter maps camelCase fields to snake_case keys, for example createdAt to
        // created_at, and converts Date through the custom adapter.
        mGsonConverter = new GsonConverterForSolteFen(gson);

		// Only logs and reacts to the error; it returns the cause unchanged, so callers still
		// receive the RetrofitError.
		mErrorHandler = new ErrorHandler() {
			@Override
			public Throwable handleError(RetrofitError cause) {
				if (cause!= null) {
					LogUtils.e("H0c", "Network Error:" + cause.getMessage());

					RetrofitError.Kind errorKind = cause.getKind();
					// An unknown host is checked first, so a DNS failure rotates hosts instead of
					// falling into the generic network branch.
					if (cause.getCause() instanceof UnknownHostException) {
						switchIfNeed(cause.getUrl());
					}else if (RetrofitError.Kind.NETWORK == errorKind) {
						LogUtils.e("H0c", "网络错误");
					} else if (cause.getResponse() != null) {
						int statusCode = cause.getResponse().getStatus();
						// A 401 signs the user out only while the app is running; the error body
						// is still parsed and logged afterwards.
						if (statusCode == 401) {//验证错误
							if (GlobalVariables.gIsAppRunning) {
								UsersServiceFactory.signOut(SoltefenApplication.getInstance(), true);
							}
						}

						ServerError error = getServerError(cause);
						// Logged only when the body parsed and its error text is non-empty.
						if(error != null && !TextUtils.isEmpty(error.error)) {
							LogForServer.e("album_http_error", error.code + " back: " + error.error + cause.getUrl());
						}
					}
				}

				return cause;
			}
		};

		OkClient client = new OkClient() {
			@Override
			public Response execute(Request request) throws IOException {
				// OkHttp wants a body on every POST/PUT/PATCH: the calls that send none get an empty one
				if (request.getBody() == null && !"GET".equals(request.getMethod()) && !"DELETE".equals(request.getMethod())) {
					request = new Request(request.getMethod(), request.getUrl(), request.getHeaders(), new TypedString(""));
				}
				return super.execute(request);
			}
		};

		// The adapter is bound to serverUrl, so each host gets its own adapter.
		RestAdapter adapter = new RestAdapter.Builder()
				.setEndpoint(serverUrl)
				.setConverter(mGsonConverter)
				.setRequestInterceptor(mRequestInterceptor)
				.setErrorHandler(mErrorHandler)
				.setClient(client)
				.build();

		return adapter;
	}
	
	/**
	 * Any exception while converting the body, for example a non-JSON error page, is swallowed and
	 * the method returns null.
	 */
	public static ServerError getServerError(RetrofitError error) {
		ServerError serverError = null;
		try {
			Object errorBack = error.getBodyAs(ServerError.class);
			if(errorBack != null && errorBack instanceof ServerError) {
				serverError = (ServerError)errorBack;
			}
		}catch(Exception e) {}
		return serverError;
	}

	/**
	 * Each getter makes a new proxy from the current default api adapter on every call; the
	 * proxies themselves are not cached.
	 */
	public static SyncRequestService getSyncRequestService(){
		SyncRequestService service = getRestAdapter().create(SyncRequestService.class);
		return service;
	}

	public static FolderService getFolderService() {
		FolderService service = getRestAdapter().create(FolderService.class);
		return service;
	}

	public static SocialService getSocialService() {
		SocialService service = getRestAdapter().create(SocialService.class);
		return service;
	}

	public static ImageService getImageService() {
		ImageService service = getRestAdapter().create(ImageService.class);
		return service;
	}

	public static MomentService getMomentService() {
		MomentService mService = getRestAdapter().create(MomentService.class);
		return  mService;
	}

	public static UsersServerInterface getUsersService(){
		UsersServerInterface service = getRestAdapter().create(UsersServerInterface.class);
		return service;
	}

	public static SearchService getSearchService() {
		SearchService service = getRestAdapter().create(SearchService.class);
		return service;
	}

	public static FFShowService getFFShowService() {
		FFShowService service = getRestAdapter().create(FFShowService.class);
		return service;
	}

	public static PendantService getPendantService(){
		PendantService service = getRestAdapter().create(PendantService.class);
		return service;
	}

	public static UploadTokenService getUploadTokenService() {
		// Uses the token host list instead of the api list, so its adapter sits under a separate
		// table key.
		UploadTokenService service = getRestAdapter(getDefaultTokenServerAdapter()).create(UploadTokenService.class);
		return service;
	}

	public static void clearServiceCache(){
	}

	/**
	 * Does the same as init without resetting the host indices, fetching the key or setting up
	 * Sentinel. It re-reads the preferences, so a new authToken reaches the interceptor.
	 */
	public static void reload(){
		getAreaInfoWithHello();
		getRestAdapter();
		initArea();
	}
}

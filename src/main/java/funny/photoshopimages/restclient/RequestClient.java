/*
 * Lazily creates one Retrofit RequestInterface client on first call and returns that cached
 * instance on every later call.
 */
package funny.photoshopimages.restclient;

import retrofit.RestAdapter;

public class RequestClient {
	private static RequestInterface sApiClient;

	/**
	 * Read once at class load, so later changes to the property don't apply.
	 */
	private static final String API_URL = System.getProperty("config.api.url", "https://config-gateway.example/");

	public static RequestInterface getApiService() {
		if (sApiClient == null) {
			RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(
					API_URL).build();

			sApiClient = restAdapter.create(RequestInterface.class);
		}
		return sApiClient;
	}
}

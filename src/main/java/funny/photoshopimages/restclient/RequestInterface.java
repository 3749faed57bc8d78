/*
 * Retrofit asynchronous GET that delivers the parsed Config to the given callback.
 */
package funny.photoshopimages.restclient;

import funny.photoshopimages.helpers.Config;

import retrofit.Callback;
import retrofit.http.GET;

public interface RequestInterface {
	@GET("/apps/app_69")
	void getConfig(Callback<Config> callback);
}

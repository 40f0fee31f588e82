/*
 * Declares the Retrofit HTTP endpoints used by ZenbefenHttpClient, each addressed by a token as
 * the first path segment beneath the client's base URL.
 */
package com.zenbefen.android.communication.transport.http;

import app.notification.EmailBody;
import app.notification.NotifyBody;

import com.zenbefen.android.model.Project;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Package-private; ZenbefenHttpClient obtains its implementation through Retrofit.create.
 */
interface ZenbefenHttpService {

    @GET("{auth_token}/email")
    Call<Void> notify(@Path("auth_token") String authToken, @Body EmailBody data);

    @GET("{auth_token}/notify")
    Call<Void> notify(@Path("auth_token") String authToken, @Body NotifyBody data);

    @GET("{auth_token}/isHardwareConnected")
    Call<Boolean> isHardwareOnline(@Path("auth_token") String authToken);

    @GET("{auth_token}/project")
    Call<Project> getProject(@Path("auth_token") String authToken);

    @GET("{qr_token}/clone")
    Call<Project> getClonedProject(@Path("qr_token") String qrToken);

    /**
     * Pin values come back as a JSON list of strings.
     */
    @GET("{auth_token}/get/{pin}")
    Call<List<String>> readPin(@Path("auth_token") String authToken, @Path("pin") String pin);

    /**
     * Two writePin overloads: this one sends a single value as a query parameter on GET, and the
     * PUT version sends a list as the request body.
     */
    @GET("{auth_token}/update/{pin}")
    Call<Void> writePin(@Path("auth_token") String authToken, @Path("pin") String pin, @Query("value") String value);

    @PUT("{auth_token}/update/{pin}")
    Call<Void> writePin(@Path("auth_token") String authToken, @Path("pin") String pin, @Body List<String> values);

}

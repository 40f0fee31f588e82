package com.zenbefen.android.communication.transport.http;

import app.notification.EmailBody;
import app.notification.NotifyBody;

import com.zenbefen.android.model.Project;

import java.util.List;

import sg.f_2;
import sg.p_2;
import sg.s_2;
import sg.t_2;

/**
 * Path templates hold placeholders whose names match the strings on the parameter annotations.
 * Renaming one side alone breaks the pairing.
 */
interface ZenbefenHttpService {

    @f_2("{auth_token}/email")
    qg.b_2<Void> notify(@s_2("auth_token") String authToken, @sg.a_2 EmailBody data);

    /**
     * Same name as the email method. Java picks the overload at compile time by body type,
     * EmailBody or NotifyBody.
     */
    @f_2("{auth_token}/notify")
    qg.b_2<Void> notify(@s_2("auth_token") String authToken, @sg.a_2 NotifyBody data);

    @f_2("{auth_token}/isHardwareConnected")
    qg.b_2<Boolean> isHardwareOnline(@s_2("auth_token") String authToken);

    @f_2("{auth_token}/project")
    qg.b_2<Project> getProject(@s_2("auth_token") String authToken);

    @f_2("{qr_token}/clone")
    qg.b_2<Project> getClonedProject(@s_2("qr_token") String qrToken);

    @f_2("{auth_token}/get/{pin}")
    qg.b_2<List<String>> readPin(@s_2("auth_token") String authToken, @s_2("pin") String pin);

    @f_2("{auth_token}/update/{pin}")
    qg.b_2<Void> writePin(@s_2("auth_token") String authToken, @s_2("pin") String pin, @t_2("value") String value);

    /**
     * Overload resolution sends a List here and a single String to the other writePin, so the two
     * writes carry the value differently.
     */
    @p_2("{auth_token}/update/{pin}")
    qg.b_2<Void> writePin(@s_2("auth_token") String authToken, @s_2("pin") String pin, @sg.a_2 List<String> values);

}

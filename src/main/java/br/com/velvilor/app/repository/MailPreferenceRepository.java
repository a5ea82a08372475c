/*
 * Reads and changes the user's e-mail subscription rules on the server. Both calls build a
 * UserApiInterface from the current Retrofit and pass it, with the listener, to
 * ApiResource.enqueue. Nothing is cached locally.
 */
package br.com.velvilor.app.repository;

import br.com.velvilor.app.gateways.ApiResource;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.UserApiInterface;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.ListMailRules;
import br.com.velvilor.app.models.UserResponse;

/**
 * The user's e-mail rules (the topics they unsubscribed from) on the server.
 */
public class MailPreferenceRepository {

    private static final MailPreferenceRepository INSTANCE = new MailPreferenceRepository();

    private MailPreferenceRepository() {
    }

    public static MailPreferenceRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Created per call instead of held in a field, so it follows whatever Retrofit
     * CustomRestAdapter returns at that moment.
     */
    private UserApiInterface userApi() {
        return CustomRestAdapter.getRetrofit().create(UserApiInterface.class);
    }

    public void getMailRules(OnFinishedListener<ListMailRules> listener) {
        ApiResource.enqueue(userApi().emailPermissions(), listener);
    }

    /**
     * action subscribes to or unsubscribes from topic.
     */
    public void updateMailRule(String action, String topic, OnFinishedListener<UserResponse> listener) {
        // action and topic go to the server as given; no value is checked or normalised here.
        ApiResource.enqueue(userApi().changePermission(action, topic), listener);
    }
}

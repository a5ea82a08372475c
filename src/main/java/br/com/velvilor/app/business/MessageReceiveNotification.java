/*
 * Builds a MessageNotification from a push payload map by copying each known key into the model,
 * then adjusts the result. It collapses a doubled slash in the image URL, takes an offer id from
 * offer redirects, defaults the channel, downloads the image bitmap and sets the wishlist flag.
 * Source and medium get CRM defaults first, so payload values can replace them.
 */
package br.com.velvilor.app.business;

import android.graphics.BitmapFactory;

import br.com.velvilor.app.enums.NotificationChannelsEnum;
import br.com.velvilor.app.models.MessageNotification;
import br.com.velvilor.app.utils.FormatterUtil;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MessageReceiveNotification {

    /**
     * Only keys present in the map are copied, and absent keys leave the model's own defaults. The
     * image download below runs on the calling thread and blocks it until the stream is decoded.
     */
    public static MessageNotification fromPushData(boolean isPushCrm, Map<String, String> data) {
        MessageNotification messageNotification = new MessageNotification();
        if (data.containsKey("channel_id")) messageNotification.setChannelId(data.get("channel_id"));
        if (data.containsKey("message")) messageNotification.setMessage(data.get("message"));
        if (data.containsKey("title")) messageNotification.setTitle(data.get("title"));
        if (data.containsKey("redirect")) messageNotification.setRedirect(data.get("redirect"));
        if (data.containsKey("subitem")) messageNotification.setSubitem(data.get("subitem"));
        if (data.containsKey("id")) messageNotification.setId(data.get("id"));
        if (data.containsKey("image")) messageNotification.setImage(data.get("image"));
        if (data.containsKey("imageSize")) messageNotification.setImageSize(data.get("imageSize"));

        // CRM pushes start with source "crm", and a payload source replaces it unless it equals
        // "insider", ignoring case. For example, isPushCrm true with source "Insider" keeps "crm",
        // while source "email" gives "email".
        if (isPushCrm) messageNotification.setSource("crm");
        if (data.containsKey("source") && !data.get("source").equalsIgnoreCase("insider")) messageNotification.setSource(data.get("source"));
        if (isPushCrm) {
            messageNotification.setMedium("push");
        }
        // This runs after the CRM default, so an explicit payload medium wins over "push".
        if (data.containsKey("medium")) messageNotification.setMedium(data.get("medium"));
        if (data.containsKey("campaign")) messageNotification.setCampaign(data.get("campaign"));
        if (data.containsKey("content")) messageNotification.setContent(data.get("content"));
        if (data.containsKey("pagetitle")) messageNotification.setPageTitle(data.get("pagetitle"));
        if (data.containsKey("push_id")) messageNotification.setPushId(data.get("push_id"));
        if (data.containsKey("type_push")) messageNotification.setTypePush(data.get("type_push"));
        if (data.containsKey("unique_id")) messageNotification.setUniqueId(data.get("unique_id"));

        if (messageNotification.getImage().contains(".com.br//")) messageNotification.setImage(messageNotification.getImage().replace(".com.br//", ".com.br/"));
        //ajuste de imagem de push
        if (messageNotification.getImage().contains(".com.br//")) messageNotification.setImage(messageNotification.getImage().replace(".com.br//", ".com.br/"));

        // Redirects to an offer page carry the offer id, so the id is taken from the digits
        // FormatterUtil.extractDigits finds in the redirect.
        if (messageNotification.getRedirect().contains("/ofertas/ver/")) {
            messageNotification.setOfferId(FormatterUtil.extractDigits(messageNotification.getRedirect()));
        }

        // Notifications without a channel go to the OFFERS channel.
        if (StringUtils.isEmpty(messageNotification.getChannelId())) {
            messageNotification.setChannelId(NotificationChannelsEnum.OFFERS.getChannelId());
        }

        // An image value of "false" means no image. An IOException from the URL or the download is
        // swallowed, so the bitmap stays unset and the rest of the notification is still returned.
        if (StringUtils.isNotEmpty(messageNotification.getImage())) {
            try {
                if (!(messageNotification.getImage().equals("false"))) {

                    URL url = new URL(messageNotification.getImage());
                    try (InputStream inputStream = (InputStream) FirebasePerfUrlConnection.getContent(url)) {
                        messageNotification.setImageBitmap(BitmapFactory.decodeStream(inputStream));
                    }

                }
            } catch (IOException e) {}
        }
        // The flag is true only when type_push is exactly "push_wishlist", case included.
        messageNotification.setWishlist(messageNotification.getTypePush().equals("push_wishlist"));
        return messageNotification;
    }
}

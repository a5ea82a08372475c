/*
 * Tests for the offer image screen, which each start from the intent that the offer form launches
 * once SubmitOfferTest has validated LINK. imageScreen chains those screens through
 * SubmitOfferTest's helpers and returns the intent that carries the candidate images. The tests
 * pick a candidate, recreate the screen, or upload a part through AddImagePresenter. They check
 * the result the screen sets as it finishes: RESULT_OK with the selected_image extra.
 */
package br.com.velvilor.app.ui.submitContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.ui.offer.filtered.Sessions;
import br.com.velvilor.app.ui.offer.suggestion.AddOfferActivity;
import br.com.velvilor.app.ui.submitContent.image.AddImagePresenter;
import br.com.velvilor.app.ui.submitContent.image.AddOfferImageActivity;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Choosing the offer's image: one of the link's candidates, or an uploaded one. */
@RunWith(AppTestRunner.class)
public class SubmitImageTest {

    /** The image screen the offer form opens with the link's candidate images. */
    private static Intent imageScreen() {
        // validated runs the link fetch and returns the form's intent. Tapping the photo container
        // makes the form start the image screen, which next then collects.
        AddOfferActivity add = Robolectric.buildActivity(AddOfferActivity.class, SubmitOfferTest.validated(SubmitOfferTest.LINK)).setup().get();
        add.findViewById(R.id.container_offer_photo).performClick();
        return SubmitOfferTest.next(add, AddOfferImageActivity.class);
    }

    /** Tapping a candidate returns it as the selected image. */
    @Test
    public void pickCandidate() {
        Sessions.user();
        Intent intent = imageScreen();
        ArrayList<String> images = intent.getStringArrayListExtra("images");
        // The seeded page for LINK gives three candidates, as SubmitOfferTest also expects.
        assertEquals(3, images.size());
        AddOfferImageActivity screen = Robolectric.buildActivity(AddOfferImageActivity.class, intent).setup().get();
        RecyclerView grid = screen.findViewById(R.id.rv_list);
        // A RecyclerView has no child views until it is measured and laid out, so getChildAt would
        // return null without these two calls.
        grid.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 900, 900);
        // No scrolling has happened, so child 1 is adapter position 1. That is why it is compared
        // with images.get(1).
        grid.getChildAt(1).findViewById(R.id.iv_photo).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(images.get(1), shadowOf(screen).getResultIntent().getStringExtra("selected_image"));
    }

    /** Recreated (e.g. on rotation), the screen still shows the link's candidates. */
    @Test
    public void candidatesSurviveRecreation() {
        Sessions.user();
        ActivityController<AddOfferImageActivity> screen = Robolectric.buildActivity(AddOfferImageActivity.class, imageScreen()).setup();
        // recreate destroys the activity and rebuilds it with the same intent. The count below
        // shows that the grid is filled again after the rebuild.
        screen.recreate();
        RecyclerView grid = screen.get().findViewById(R.id.rv_list);
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    /** An image from the gallery is uploaded and the stored image's link is returned. */
    @Test
    public void uploadImage() {
        Sessions.user();
        AddOfferImageActivity screen = Robolectric.buildActivity(AddOfferImageActivity.class, imageScreen()).setup().get();
        // The bytes only give the part a body. The test reads nothing back but the returned link.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", "foto.png",
                RequestBody.create(MediaType.parse("image/png"), new byte[]{(byte) 0x89, 'P', 'N', 'G'}));
        // The presenter is built on this screen, so the upload's answer finishes that same screen.
        new AddImagePresenter(screen).setImageResource(part);
        // The upload answers asynchronously, so the test waits for the screen to finish before it
        // reads the result.
        Idle.until(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getStringExtra("selected_image").startsWith("http"));
    }
}

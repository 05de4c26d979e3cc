/*
 * Checks that image spans in the live widgets hold their images only while they are needed. The
 * first test moves a medal view through three stages, reading the span's drawee holder at each:
 * attached, given a second medal while attached, then detached. The second test rewrites a bullet
 * line twice and asks the view which drawables it still recognises. Both tests mount the view as
 * the activity's whole content, so swapping the content view is what takes it off screen.
 */
package cn.cc.hi.live.ui.widgets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.facebook.drawee.view.DraweeHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TextViewForDraweeSpanTest {

    @Test
    public void aMedalLoadsWhileItsTextIsOnScreenAndIsReleasedWhenTheTextLeaves() {
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        TextViewForDraweeSpan medal = new TextViewForDraweeSpan(page.get());
        // set before the text is on screen, then again once it is
        medal.setMedal("https://service.example/medal.png");
        page.get().setContentView(medal);
        assertTrue(holder(medal).isAttached());
        medal.setNobilityMedal("https://service.example/nobility.png");
        assertTrue(holder(medal).isAttached());

        // Replacing the content view detaches the medal view, and the span's holder is expected to
        // detach with it.
        page.get().setContentView(new android.view.View(page.get()));
        assertFalse(holder(medal).isAttached());
    }

    @Test
    public void aBulletLineRewrittenLetsGoOfTheImagesOfItsOldText() {
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        MedalTextView line = new MedalTextView(page.get());
        page.get().setContentView(line);
        ImageSpan old = line.createLevelSpan("https://service.example/level1.png");
        line.setText(withSpan(old));
        ImageSpan level = line.createLevelSpan("https://service.example/level2.png");
        line.setText(withSpan(level));

        // verifyDrawable tells whether the view still counts a drawable as its own; after the
        // second setText only the new span's should.
        assertFalse(line.verifyDrawable(old.getDrawable()));
        assertTrue(line.verifyDrawable(level.getDrawable()));
    }

    private static SpannableString withSpan(ImageSpan span) {
        SpannableString text = new SpannableString("0 Hi");
        // The span covers just the leading placeholder character, offsets 0 to 1 of the
        // four-character text.
        text.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * Pulls the private drawee holder out of the first remote image span over the whole text by
     * reflection; it throws if the text holds no such span.
     */
    private static DraweeHolder<?> holder(TextViewForDraweeSpan view) {
        Spanned text = (Spanned) view.getText();
        RemoteImageSpan span = text.getSpans(0, text.length(), RemoteImageSpan.class)[0];
        return ReflectionHelpers.getField(span, "drawee");
    }
}

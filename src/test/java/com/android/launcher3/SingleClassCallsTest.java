/*
 * Calls small classes one at a time. It covers protobuf round trips, a conditional limb swap,
 * reading safe-parcel fields by id, Kotlin lambda arity, accessibility pane titles, small value
 * classes, navigation arguments, scheduling callbacks, animator cleanup and long-press timing.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.protobuf.ByteString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.functions.Function2;
import projekt.launcher.R;

@RunWith(RobolectricTestRunner.class)
public class SingleClassCallsTest {

    @Test
    public void parameterizedKeyRoundTripsThroughBytes() throws Exception {
        // Fields are set directly, serialised with toByteArray, and parsed with the parser of the
        // default instance. The version and key value must survive the round trip.
        ParameterizedKey key = new ParameterizedKey();
        key.version_ = 7;
        ParameterizedKey.setParams(key, KeyParams.DEFAULT_INSTANCE);
        ParameterizedKey.setKeyValue(key, ByteString.copyFromUtf8("wallpaper"));

        ParameterizedKey read = ParameterizedKey.DEFAULT_INSTANCE.getParserForType().parseFrom(key.toByteArray());
        assertEquals(7, read.version_);
        assertEquals("wallpaper", read.keyValue_.toStringUtf8());
        // A key whose params were never set returns the shared default instance itself.
        assertSame(KeyParams.DEFAULT_INSTANCE, new ParameterizedKey().getParams());
    }

    @Test
    public void limbsSwapOnlyWhenTheConditionIsOne() {
        // With condition 0 both ten-element arrays stay as they are. With 1 every element is
        // exchanged: a[0] goes from 1 to 11, and b[9] goes from 20 to 10.
        long[] a = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        long[] b = {11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
        LimbUtils.conditionalSwapLimbs(a, b, 0);
        assertEquals(1, a[0]);
        assertEquals(20, b[9]);
        LimbUtils.conditionalSwapLimbs(a, b, 1);
        assertEquals(11, a[0]);
        assertEquals(10, b[9]);
    }

    @Test
    public void parcelFieldsAreReadByIdInAnyOrder() {
        Parcel parcel = Parcel.obtain();
        // The start position is kept so finishObjectHeader can write the object's total length
        // there.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // Fields are written out of id order, and id 2 is written twice. The reader matches each
        // field by id, and the later "second" is the one that remains.
        SafeParcelWriter.writeLong(parcel, 11, 33L);
        SafeParcelWriter.writeParcelable(parcel, 8, new ParcelableValue("v"), 0, false);
        SafeParcelWriter.writeString(parcel, 2, "first", false);
        SafeParcelWriter.writeInt(parcel, 40, 5);
        SafeParcelWriter.writeParcelable(parcel, 4, new ParcelableHolder("h"), 0, false);
        SafeParcelWriter.writeBoolean(parcel, 6, true);
        SafeParcelWriter.writeString(parcel, 2, "second", false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        // Rewinds the parcel so reading starts at the header.
        parcel.setDataPosition(0);

        ParcelableRecord record = (ParcelableRecord) new ParcelFieldsCreator().createFromParcel(parcel);
        assertEquals("second", record.name);
        assertEquals(33L, record.thirdTime);
        assertEquals("v", record.firstValue.value);
        assertEquals("h", record.holder.value);
        assertTrue(record.active);
        // label was never written, so it stays null.
        assertNull(record.label);
        parcel.recycle();
    }

    @Test
    public void buildClientAlwaysThrows() {
        // buildClient throws NoSuchMethodError here even with all-null arguments.
        assertThrows(NoSuchMethodError.class, () -> new ClientBuilder().buildClient(null, null, null, null, null, null));
    }

    /**
     * super(2) sets an arity of 2 to match the two parameters of invoke.
     */
    static final class Concat extends LambdaBase<String> implements Function2<String, String, String> {
        Concat() {
            super(2);
        }

        @Override
        public String invoke(String a, String b) {
            return a + b;
        }
    }

    @Test
    public void lambdaHasItsArityAndRendersThroughKotlinReflection() {
        Concat lambda = new Concat();
        assertEquals(2, lambda.getArity());
        // toString names the full generic function type, with every parameter type and the return
        // type.
        assertEquals("Function2<java.lang.String, java.lang.String, java.lang.String>", lambda.toString());
    }

    @Test
    public void paneTitleIsSetAndReadOnAView() {
        AccessibilityPaneTitleTag tag = new AccessibilityPaneTitleTag(androidx.core.R.id.tag_accessibility_pane_title, CharSequence.class, 8, 28);
        View view = new View(Robolectric.setupActivity(Activity.class));
        // A title set through the tag is read back from the same view. shouldUpdate reports no
        // update when the old and new titles are equal.
        tag.set(view, "Settings");
        assertEquals("Settings", tag.get(view).toString());
        assertFalse(tag.shouldUpdate("Settings", "Settings"));
    }

    @Test
    public void smallValueClassesDoWhatTheyName() {
        // The message is "source -> target: reason". When only the source is given, it is just the
        // source path.
        assertEquals("/a -> /b: exists", new FileOperationException(new File("/a"), new File("/b"), "exists").getMessage());
        assertEquals("/a", new FileOperationException(new File("/a"), null, null).getMessage());
        // The extension field and toString both give the dotted suffix.
        assertEquals(".json", ExportFormat.JSON.extension);
        assertEquals(".zip", ExportFormat.ZIP.toString());
        AidlBinder binder = new AidlBinder();
        assertSame(binder, binder.asBinder());
    }

    @Test
    public void pickerDirectionsCarryTheSelection() {
        ComponentName[] selection = {new ComponentName("app.mail", "app.mail.Main")};
        // The selection is packed under "selected_items", the key the app picker reads. Equal
        // selections give equal objects and equal hash codes, and a null selection throws
        // IllegalArgumentException.
        ActionDrawerTabToDrawerTabSelectArgs args = new ActionDrawerTabToDrawerTabSelectArgs(selection);
        assertEquals(R.id.action_drawerTabFragment_to_drawerTabSelectFragment, args.getActionId());
        assertEquals(selection[0], args.getArguments().getParcelableArray("selected_items")[0]);
        ActionDrawerTabToDrawerTabSelectArgs same = new ActionDrawerTabToDrawerTabSelectArgs(selection);
        assertEquals(args, same);
        assertEquals(args.hashCode(), same.hashCode());
        assertTrue(args.toString().startsWith("ActionDrawerTabFragmentToDrawerTabSelectFragment(actionId="));
        assertThrows(IllegalArgumentException.class, () -> new ActionDrawerTabToDrawerTabSelectArgs(null));
    }

    @Test
    public void progressStepSchedulesTheItemWithOneMoreStep() {
        WorkCoordinator owner = new WorkCoordinator();
        WorkContext item = new WorkContext();
        // A step count of 4 schedules the item with 5.
        new ProgressStepCallback(owner, item, 4).call();
        assertEquals(Integer.valueOf(5), owner.scheduler.scheduled.get(item));
    }

    @Test
    public void animationEndClearsTheHostsAnimator() {
        AnimationHost host = new AnimationHost();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        host.runningAnimator = animator;
        animator.addListener(new ClearAnimationEndListener(host));
        animator.start();
        // end() fires onAnimationEnd, and the listener clears the host's animator reference.
        animator.end();
        assertNull(host.runningAnimator);
    }

    @Test
    public void longClickAfterTheTimeoutUnlessCancelled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        ((ShadowViewRootImpl) Shadow.extract(view.getRootView().getParent())).callWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        AtomicInteger clicks = new AtomicInteger();
        LongPressDetector detector = new LongPressDetector(view, v -> clicks.incrementAndGet() > 0);

        detector.postCheckForLongPress();
        // The long press fires at exactly 300 ms: nothing has happened at 299, and one click
        // follows after 1 more ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertEquals(0, clicks.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, clicks.get());
        assertTrue(detector.hasPerformedLongPress);

        detector.postCheckForLongPress();
        // Cancelling removes the pending check, so a full second later there is still only one
        // click.
        detector.cancelLongPress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, clicks.get());
    }
}

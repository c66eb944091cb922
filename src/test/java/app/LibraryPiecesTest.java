/*
 * Robolectric tests for the app's smaller library pieces, each checked against numbers that can be
 * worked by hand. They cover byte transcoders, image option cache keys, shape edges and corner
 * sizes, elevation overlays, page transformers, the endless pager adapter, module loading, the
 * emoji transformation wrapper and the coroutine service loaders.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.method.TransformationMethod;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import android.view.ContextThemeWrapper;
import androidx.emoji2.text.EmojiCompat;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.transcode.GifDrawableBytesTranscoder;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapePath;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adapters.SliderAdapter;
import helpers.AppUtils;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;
import app.elevation.ElevationOverlayProvider;
import app.emoji.EmojiTransformationMethod;
import app.imageoptions.Option;
import app.module.AppModule;
import app.module.ModuleLoader;
import app.shape.OffsetCornerSize;
import app.shape.TriangleEdgeTreatment;
import app.slider.transformers.CubeTransformer;
import app.slider.transformers.FadeTransformer;
import app.slider.transformers.StackPageTransformer;
import app.transcode.BitmapBytesTranscoder;
import app.transcode.DrawableBytesTranscoder;
import app.ui.pager.InfinitePagerAdapter;
import slides.TextSliderView;

/**
 * Runs under Robolectric so that Bitmap, View, theme and resource code works on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    /**
     * The Robolectric application, used wherever a test needs resources, themes or views.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bitmapIsTranscodedToBytesAndBack() {
        // A 4 by 3 red bitmap. Decoding the transcoded bytes must give back the same size.
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Resource<byte[]> bytes = new BitmapBytesTranscoder()
                .transcode(BitmapResource.obtain(bitmap, new BitmapPoolAdapter()), new Options());

        // Decoding proves the bytes form a readable image rather than just any byte array.
        Bitmap decoded = BitmapFactory.decodeByteArray(bytes.get(), 0, bytes.getSize());
        assertEquals(4, decoded.getWidth());
        assertEquals(3, decoded.getHeight());
        // The transcoder recycles the resource it was given; the adapter pool recycles the bitmap.
        assertTrue(bitmap.isRecycled());

        // A BitmapDrawable is turned into bytes through the bitmap route. For a ColorDrawable,
        // which has no bitmap, the test expects null.
        DrawableBytesTranscoder drawables = new DrawableBytesTranscoder(new BitmapPoolAdapter(),
                new BitmapBytesTranscoder(), new GifDrawableBytesTranscoder());
        Bitmap second = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        Resource<byte[]> fromDrawable = drawables.transcode(
                new SimpleResource<Drawable>(new BitmapDrawable(context.getResources(), second)), new Options());
        assertEquals(2, BitmapFactory.decodeByteArray(fromDrawable.get(), 0, fromDrawable.getSize()).getWidth());
        assertNull(drawables.transcode(new SimpleResource<Drawable>(new ColorDrawable(Color.BLUE)), new Options()));
    }

    @Test
    public void optionsFeedTheirValuesIntoTheCacheKey() throws Exception {
        // Writes the option's key bytes and then the value's low byte, so the expected digest
        // below can be rebuilt by hand.
        Option.CacheKeyUpdater<Integer> updater = (keyBytes, value, digest) -> {
            digest.update(keyBytes);
            digest.update(value.byteValue());
        };
        Option<Integer> quality = new Option<>("quality", 90, updater);
        // Never put into the map, so get falls back to its default of 7.
        Option<Integer> unset = Option.of(7, "unset");
        app.imageoptions.Options options = new app.imageoptions.Options();
        options.values.put(quality, 50);

        assertEquals(Integer.valueOf(50), options.get(quality));
        assertEquals(Integer.valueOf(7), options.get(unset));

        // Only quality has a value, so the digest must equal "quality" as UTF-8 followed by the
        // byte 50. The unset option adds nothing.
        MessageDigest actual = MessageDigest.getInstance("SHA-256");
        options.updateDiskCacheKey(actual);
        MessageDigest expected = MessageDigest.getInstance("SHA-256");
        expected.update("quality".getBytes(StandardCharsets.UTF_8));
        expected.update((byte) 50);
        assertArrayEquals(expected.digest(), actual.digest());

        // A different Option object with the same key and another default. The test expects equal
        // options and equal hashes, so the default plays no part in the comparison.
        app.imageoptions.Options same = new app.imageoptions.Options();
        same.values.put(new Option<>("quality", 0, updater), 50);
        assertEquals(options, same);
        assertEquals(options.hashCode(), same.hashCode());
    }

    @Test
    public void triangleEdgeIsDrawnIntoTheShapePath() {
        ShapePath path = new ShapePath();
        // Material's own call for a corner: the size comes from a CornerSize over the bounds.
        new TriangleEdgeTreatment().getCornerPath(path, 90f, 0.5f, new RectF(0f, 0f, 100f, 100f), bounds -> 10f);
        // CornerSize gives 10 and the interpolation is 0.5, so the edge runs from (0, 5) to (5,
        // 0).
        assertEquals(0f, path.startX, 1e-4f);
        assertEquals(5f, path.startY, 1e-4f);
        assertEquals(5f, path.endX, 1e-4f);
        assertEquals(0f, path.endY, 1e-4f);

        CornerSize base = bounds -> 4f;
        // Offsets add to the wrapped size: 4 + 3 + 2 = 9.
        assertEquals(9f, new OffsetCornerSize(2f, new OffsetCornerSize(3f, base)).getCornerSize(new RectF()), 0f);
        // 4 - 6 would be -2, but the result is held at 0, so the size never goes negative.
        assertEquals(0f, new OffsetCornerSize(-6f, base).getCornerSize(new RectF()), 0f);
    }

    @Test
    public void surfaceColourIsLightenedWithElevation() {
        // Theme_MaterialComponents is the dark base theme, where surfaces receive an elevation
        // overlay.
        Context dark = new ContextThemeWrapper(context, com.google.android.material.R.style.Theme_MaterialComponents);
        ElevationOverlayProvider provider = new ElevationOverlayProvider(dark);
        float density = dark.getResources().getDisplayMetrics().density;

        int surface = provider.colorSurface;
        // The elevation is 8 times the display density, that is 8dp in pixels. The raised colour
        // must be lighter in red with the same alpha.
        int raised = provider.compositeOverlay(surface, 8 * density);
        assertNotEquals(surface, raised);
        assertTrue(Color.red(raised) > Color.red(surface));
        assertEquals(Color.alpha(surface), Color.alpha(raised));
        // Zero elevation adds no overlay.
        assertEquals(surface, provider.compositeOverlay(surface, 0f));
        // A colour that is not the surface colour comes back unchanged, so only surfaces are
        // lightened.
        assertEquals(Color.RED, provider.compositeOverlay(Color.RED, 8 * density));
    }

    @Test
    public void pageTransformersSetViewPropertiesForAPosition() {
        View page = new View(context);
        // Laid out 1000 by 500, so width-based shifts and pivots get real numbers.
        page.layout(0, 0, 1000, 500);

        // At position -0.3 the alpha becomes 0.7, that is 1 minus the distance from centre.
        new FadeTransformer(1).transformPage(page, -0.3f);
        assertEquals(0.7f, page.getAlpha(), 1e-4f);

        // Half a page to the left gives a rotation of 15 degrees about a pivot on the top edge,
        // pivotY 0.
        new CubeTransformer().transformPage(page, -0.5f);
        assertEquals(15f, page.getRotationY(), 1e-4f);
        assertEquals(0f, page.getPivotY(), 0f);

        // At position 0.4 the page is scaled to 0.6, which is 1 - 0.4, and shifted 100 pixels to
        // the left.
        new StackPageTransformer(0).transformPage(page, 0.4f);
        assertEquals(-100f, page.getTranslationX(), 1e-3f);
        assertEquals(0.6f, page.getScaleX(), 1e-4f);

        // The page is faded at 0.5 first, so the next check shows that position 0 sets alpha again
        // rather than keeping the old value.
        new StackPageTransformer(1).transformPage(page, 0.5f);
        new StackPageTransformer(1).transformPage(page, 0f); // the faded page comes back as the current one
        assertEquals(1f, page.getAlpha(), 1e-4f);
    }

    @Test
    public void infinitePagerAdapterMapsEveryPositionOntoARealPage() {
        SliderAdapter slides = new SliderAdapter();
        InfinitePagerAdapter infinite = new InfinitePagerAdapter(slides);
        FrameLayout container = new FrameLayout(context);
        // With no slides there is no real page for position 5, so instantiateItem returns null.
        assertNull(infinite.instantiateItem(container, 5));

        for (int i = 0; i < 3; i++) {
            final int index = i;
            // Each slide makes a labelled TextView, so the page built for a position can be read
            // back.
            slides.slides.add(new TextSliderView(context) {
                @Override
                public View getView() {
                    TextView view = new TextView(context);
                    view.setText("slide " + index);
                    return view;
                }
            });
        }
        // The count is Integer.MAX_VALUE so the pager can scroll without end, while getRealCount
        // reports the actual 3 slides.
        assertEquals(Integer.MAX_VALUE, infinite.getCount());
        assertEquals(3, infinite.getRealCount());
        // Position 7 maps onto slide 7 % 3 = 1.
        Object page = infinite.instantiateItem(container, 7);
        assertEquals("slide 1", ((TextView) page).getText().toString());
        // The new page is added to the container and is itself the key object that
        // isViewFromObject checks.
        assertSame(page, container.getChildAt(0));
        assertTrue(infinite.isViewFromObject((View) page, page));
        // Destroying position 7 removes that view again, leaving the container empty.
        infinite.destroyItem(container, 7, page);
        assertEquals(0, container.getChildCount());
    }

    /**
     * Implements AppModule and has a public no-argument constructor, the case ModuleLoader must
     * accept.
     */
    public static class GoodModule implements AppModule {
        public void register() {
        }

        public void applyOptions() {
        }
    }

    @Test
    public void moduleLoaderRefusesWhatIsNotAModule() {
        assertTrue(ModuleLoader.instantiate(GoodModule.class.getName()) instanceof GoodModule);
        try {
            // An unknown class name is reported as IllegalArgumentException wrapping the
            // ClassNotFoundException.
            ModuleLoader.instantiate("no.such.Module");
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getCause() instanceof ClassNotFoundException);
        }
        try {
            // Object loads but is not an AppModule, so it is refused with a message starting
            // "Expected instanceof".
            ModuleLoader.instantiate("java.lang.Object");
            fail();
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().startsWith("Expected instanceof"));
        }
        try {
            // Integer has no no-argument constructor, and the NoSuchMethodException arrives as the
            // cause.
            ModuleLoader.instantiate("java.lang.Integer");
            fail();
        } catch (RuntimeException expected) {
            assertTrue(expected.getCause() instanceof NoSuchMethodException);
        }
    }

    @Test
    public void emojiTransformationPassesThroughTheWrappedMethod() {
        // Emoji data that never finishes loading: only the wrapped method changes the text.
        EmojiCompat.reset(new EmojiCompat.Config(callback -> { }) { });
        TransformationMethod upper = new TransformationMethod() {
            @Override
            public CharSequence getTransformation(CharSequence source, View view) {
                return source.toString().toUpperCase();
            }

            @Override
            public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
            }
        };
        TextView view = new TextView(context);
        assertEquals("ABC", new EmojiTransformationMethod(upper).getTransformation("abc", view).toString());
        // With no wrapped method, the text passes through unchanged.
        assertEquals("abc", new EmojiTransformationMethod(null).getTransformation("abc", view).toString());
    }

    @Test
    public void coroutineLoadersGiveTheAndroidPieces() {
        // The first factory from the loader must build a main dispatcher that needs dispatch even
        // for an empty context.
        MainDispatcherFactory factory = (MainDispatcherFactory) AppUtils.loadMainDispatcherFactories().next();
        assertTrue(factory.createDispatcher(java.util.Collections.emptyList()).isDispatchNeeded(EmptyCoroutineContext.INSTANCE));
        // The handler loader must yield CoroutineExceptionHandler instances.
        assertTrue(AppUtils.loadExceptionHandlers().next() instanceof CoroutineExceptionHandler);
    }
}

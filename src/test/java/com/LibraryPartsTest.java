/*
 * Robolectric tests that check small library pieces through their visible results. They cover
 * registry bucket order and exception texts, and a factory that pairs fresh listeners with one
 * shared executor. They also cover extension lookup by identity, copy-on-write of extension sets,
 * the schema holder's contents, user-agent loading with and without a context, and an
 * animation-end listener that forwards its view. Each test builds its own objects and needs no app
 * state.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.animation.ValueAnimator;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Executor;

/**
 * The runner supplies Android classes such as View, WebView and ValueAnimator on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    @Test
    public void componentRegistryOrdersTheHeaderParserBuckets() {
        ComponentRegistry registry = new ComponentRegistry();

        // Compares the whole list, so a change in order fails just as a missing bucket does.
        assertEquals(Arrays.asList("legacy_prepend_all", "Gif", "Bitmap", "BitmapDrawable", "legacy_append"),
                registry.imageHeaderParserRegistry.buckets);
        // The same object, so the load path factory draws from the registry's own pool rather than
        // a separate one.
        assertSame(registry.throwableListPool, registry.loadPathFactory.listPool);
        assertNotNull(registry.resourceDecoderRegistry);
        assertNotNull(registry.mappingRegistry);
        // The messages embed the model and the class's toString, which for String.class is "class
        // java.lang.String".
        assertEquals("Failed to find any ModelLoaders for model: m",
                new ComponentRegistry.ModelLoaderNotFoundException("m").getMessage());
        assertEquals("Failed to find source encoder for data class: class java.lang.String",
                new ComponentRegistry.SourceEncoderNotFoundException(String.class).getMessage());
    }

    @Test
    public void executorBoundFactoryBindsANewListenerOnEachCall() {
        // Runs each command inline on the calling thread, so nothing is ever queued.
        final Executor executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        };
        ExecutorBoundFactory factory = new ExecutorBoundFactory(new ValueProvider<ResultListener>() {
            @Override
            public ResultListener get() {
                return new ResultListener() {
                };
            }
        }, new ValueProvider<Executor>() {
            @Override
            public Executor get() {
                return executor;
            }
        });

        // get returns Object, hence the cast.
        ExecutorBoundListener<?> first = (ExecutorBoundListener<?>) factory.get();
        ExecutorBoundListener<?> second = (ExecutorBoundListener<?>) factory.get();

        // Each get must build a new wrapper and ask the listener provider again, while the
        // executor provider's single instance is shared.
        assertNotSame(first, second);
        assertNotSame(first.listener, second.listener);
        assertSame(executor, first.executor);
        try {
            // A null reference must raise NullPointerException carrying exactly the given message.
            Checks.checkNotNull(null, "none");
            fail();
        } catch (NullPointerException e) {
            assertEquals("none", e.getMessage());
        }
    }

    @Test
    public void extensionSchemaFindsExtensionsByInstanceAndNumber() {
        ExtensionSchema schema = new ExtensionSchema();
        ExtensionRegistry registry = new ExtensionRegistry();
        GeneratedMessage.ExtendableMessage defaultInstance = new GeneratedMessage.ExtendableMessage();
        GeneratedMessage.GeneratedExtension<?, ?> extension = new GeneratedMessage.GeneratedExtension<>();
        // Keys the extension by this exact default instance and number 7.
        registry.extensionsByNumber.put(new ExtensionRegistry.ObjectIntPair(defaultInstance, 7), extension);

        assertSame(extension, schema.findExtensionByNumber(registry, defaultInstance, 7));
        assertNull(schema.findExtensionByNumber(registry, defaultInstance, 8));
        // A second, distinct default instance misses even with number 7, because ObjectIntPair
        // compares instances by identity.
        assertNull(schema.findExtensionByNumber(registry, new GeneratedMessage.ExtendableMessage(), 7));
        // Only an ExtendableMessage counts as having extensions; a plain GeneratedMessage does
        // not.
        assertTrue(schema.hasExtensions(defaultInstance));
        assertFalse(schema.hasExtensions(new GeneratedMessage()));
    }

    @Test
    public void mutableExtensionsOfAnImmutableSetAreACopy() {
        ExtensionSchema schema = new ExtensionSchema();
        GeneratedMessage.ExtendableMessage message = new GeneratedMessage.ExtendableMessage();
        GeneratedMessage.ExtensionDescriptor descriptor = new GeneratedMessage.ExtensionDescriptor();
        message.extensions.fields.put(descriptor, "value");
        FieldSet<GeneratedMessage.ExtensionDescriptor> original = schema.getExtensions(message);

        // While the set is still mutable, no copy is made.
        assertSame(original, schema.getMutableExtensions(message));
        // Freezing wraps the original map read-only, so from here on writes must go to a copy.
        schema.makeImmutable(message);
        FieldSet<GeneratedMessage.ExtensionDescriptor> copy = schema.getMutableExtensions(message);

        assertNotSame(original, copy);
        // The copy replaces the message's set, so later reads see the copy.
        assertSame(copy, schema.getExtensions(message));
        copy.fields.put(new GeneratedMessage.ExtensionDescriptor(), "more");
        // The copy starts with the original entries, and adding to it leaves the frozen original
        // at one entry.
        assertEquals("value", copy.fields.get(descriptor));
        assertEquals(1, original.fields.size());
    }

    @Test
    public void schemaHolderHasTheLiteSchemaAndNoFullOne() {
        // The lite schema must be present and the full one absent.
        assertTrue(SchemaHolder.liteSchema instanceof LiteInstanceSchema);
        assertNull(SchemaHolder.fullSchema);
    }

    @Test
    public void userAgentLoaderSetsTheWebViewsAgentOrTheDefault() {
        UserAgentProvider provider = new UserAgentProvider();
        // With a real context, run must store exactly what a fresh WebView reports.
        new UserAgentLoader(provider, RuntimeEnvironment.getApplication()).run();
        assertEquals(new WebView(RuntimeEnvironment.getApplication()).getSettings().getUserAgentString(), provider.userAgent);

        // Without a context the WebView can't be made.
        System.setProperty("http.agent", "test-agent");
        // With a null context, the loader falls back to the http.agent property set just above;
        // that property stays set for the rest of this JVM.
        new UserAgentLoader(provider, null).run();
        assertEquals("test-agent", provider.userAgent);
    }

    @Test
    public void viewAnimationEndListenerHandsOnTheView() {
        final View[] ended = new View[1];
        View view = new View(RuntimeEnvironment.getApplication());
        // The animator's values don't matter; only its end does.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addListener(new ViewAnimationEndListener(new MorphTransition(), new AnimationEndCallback() {
            @Override
            public void onViewAnimationEnd(View v) {
                ended[0] = v;
            }
        }, view));

        animator.start();
        // end() finishes the animator at once and calls its end listeners, so no looper idling is
        // needed before the check.
        animator.end();

        // The callback must receive the view that was given to the listener.
        assertSame(view, ended[0]);
    }
}

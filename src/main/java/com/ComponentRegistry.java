/*
 * Holds one instance of each registry that a loading pipeline consults, plus a shared pool of
 * throwable lists. The constructor creates that pool before building the load-path factory on it,
 * then gives the image header parser registry its bucket names in a fixed order. The nested
 * exception types carry messages for lookups that found no source encoder, result encoder, model
 * loader or header parser. All of them extend RegistryException, which is unchecked, so callers
 * need not declare them.
 */
package com;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ComponentRegistry {
    public final MappingRegistry mappingRegistry;
    public final ModelLoaderRegistry modelLoaderRegistry = new ModelLoaderRegistry();
    public final SourceEncoderRegistry sourceEncoderRegistry = new SourceEncoderRegistry();
    /**
     * Shared with loadPathFactory, so both must refer to the same pool instance created in the
     * constructor.
     */
    public final ObjectPool<List<Throwable>> throwableListPool;
    public final LoadPathFactory loadPathFactory;
    public final TranscoderRegistry transcoderRegistry = new TranscoderRegistry();
    public final ImageHeaderParserRegistry imageHeaderParserRegistry = new ImageHeaderParserRegistry();
    public final ResourceEncoderRegistry resourceEncoderRegistry = new ResourceEncoderRegistry();
    public final DataRewinderRegistry dataRewinderRegistry = new DataRewinderRegistry();

    /**
     * Common unchecked base, so callers can catch every registry lookup failure with one handler.
     */
    public static class RegistryException extends RuntimeException {
        public RegistryException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Thrown when no source encoder is registered for the given data class.
     */
    public static class SourceEncoderNotFoundException extends RegistryException {
        public SourceEncoderNotFoundException(Class<?> dataClass) {
            super("Failed to find source encoder for data class: " + dataClass);
        }
    }

    public static class ResultEncoderNotFoundException extends RegistryException {
        public ResultEncoderNotFoundException(Class<?> resourceClass) {
            super(
              "Failed to find result encoder for resource class: "
                  + resourceClass
                  + ", you may need to consider registering a new Encoder for the requested type or"
                  + " DiskCacheStrategy.DATA/DiskCacheStrategy.NONE if caching your transformed"
                  + " resource is unnecessary.");
        }
    }

    public static class ModelLoaderNotFoundException extends RegistryException {
        /**
         * Names both the model class and the data class, for lookups that asked for a specific
         * pairing.
         */
        public ModelLoaderNotFoundException(Class<?> modelClass, Class<?> dataClass) {
            super("Failed to find any ModelLoaders for model: " + modelClass + " and data: " + dataClass);
        }
        /**
         * Uses only the model object's string form, for lookups keyed on the model alone.
         */
        public ModelLoaderNotFoundException(Object model) {
            super("Failed to find any ModelLoaders for model: " + model);
        }
    }

    public static final class ImageHeaderParserNotFoundException extends RegistryException {
        public ImageHeaderParserNotFoundException() {
            super("Failed to find image header parser.");
        }
    }

    public ComponentRegistry() {
        // Must run before the next line, which hands this pool to the factory; reversing them
        // would pass null.
        this.throwableListPool = PoolFactory.newListPool();
        this.loadPathFactory = new LoadPathFactory(this.throwableListPool);
        // The field is declared at the end of the class but is final, so it must be assigned
        // exactly once here.
        this.resourceDecoderRegistry = new ResourceDecoderRegistry();
        this.mappingRegistry = new MappingRegistry();
        String[] encoderBucketsToAppend = new String[] {
                "Gif", "Bitmap",
                "BitmapDrawable"
        };

        // Capacity covers only the three names; the two legacy entries added below grow the list.
        List<String> bucketPrependList = new ArrayList<>(encoderBucketsToAppend.length);
        bucketPrependList.addAll(Arrays.asList(encoderBucketsToAppend));
        // Inserting at index 0 and then appending gives legacy_prepend_all, Gif, Bitmap,
        // BitmapDrawable, legacy_append.
        bucketPrependList.add(0, "legacy_prepend_all");
        bucketPrependList.add("legacy_append");
        this.imageHeaderParserRegistry.setBuckets(bucketPrependList);
    }

    public final ResourceDecoderRegistry resourceDecoderRegistry;
}

package com;

public final class SchemaHolder {
    public static final InstanceSchema liteSchema;
    public static final InstanceSchema fullSchema;

    static {
        // The full schema is optional and stays null when its class is absent.
        InstanceSchema schema = null;
        try {
            // Loading by name avoids a compile-time dependency; any failure, including a missing
            // class, is swallowed.
            schema = (InstanceSchema) Class.forName("com.google.protobuf.NewInstanceSchemaFull").getDeclaredConstructor().newInstance();
        } catch (Exception e) {
        }
        fullSchema = schema;
        // Unlike fullSchema, the lite schema is always created and never null.
        liteSchema = new LiteInstanceSchema();
    }
}

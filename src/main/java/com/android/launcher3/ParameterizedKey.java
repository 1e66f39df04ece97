package com.android.launcher3;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class ParameterizedKey extends GeneratedMessageLite<ParameterizedKey, ParameterizedKey.Builder>
    implements MessageLiteOrBuilder
{
    public static final int KEY_VALUE_FIELD_NUMBER = 3;
    public static final int PARAMS_FIELD_NUMBER = 2;
    public static volatile Parser<ParameterizedKey> PARSER;
    public static final int VERSION_FIELD_NUMBER = 1;
    public static final ParameterizedKey DEFAULT_INSTANCE = new ParameterizedKey();
    public KeyParams params_;
    public int version_;
    public ByteString keyValue_;

    public ParameterizedKey() {
        this.keyValue_ = ByteString.EMPTY;
    }

    public static void setKeyValue(final ParameterizedKey message, final ByteString keyValue) {
        // Rejects null values.
        keyValue.getClass();
        message.keyValue_ = keyValue;
    }

    public static void setParams(final ParameterizedKey message, final KeyParams params) {
        // Rejects null values.
        params.getClass();
        message.params_ = params;
    }
    
    @Override
    public final Object dynamicMethod(final GeneratedMessageLite.MethodToInvoke method, final Object o, final Object o2) {
        switch (method.ordinal()) {
            case 0: {
                return (byte) 1;
            }
            case 1: {
                return null;
            }
            case 2: {
                return newMessageInfo(ParameterizedKey.DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0004\u0002\t\u0003\n", new Object[] { "version_", "params_", "keyValue_" });
            }
            case 3: {
                return new ParameterizedKey();
            }
            case 4: {
                return new Builder();
            }
            case 5: {
                return ParameterizedKey.DEFAULT_INSTANCE;
            }
            case 6: {
                Parser<ParameterizedKey> parser;
                if ((parser = ParameterizedKey.PARSER) == null) {
                    synchronized (ParameterizedKey.class) {
                        if ((parser = ParameterizedKey.PARSER) == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(ParameterizedKey.DEFAULT_INSTANCE);
                            ParameterizedKey.PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }
    }
    
    public KeyParams getParams() {
        final KeyParams params_ = this.params_;
        if (params_ == null) {
            return KeyParams.DEFAULT_INSTANCE;
        }
        return params_;
    }
    
    static {
        GeneratedMessageLite.registerDefaultInstance(ParameterizedKey.class, ParameterizedKey.DEFAULT_INSTANCE);
    }
    
    public static final class Builder extends GeneratedMessageLite.Builder<ParameterizedKey, Builder> implements MessageLiteOrBuilder
    {
        public Builder() {
            super(ParameterizedKey.DEFAULT_INSTANCE);
        }
    }
}

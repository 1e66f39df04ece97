package com.android.launcher3;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * The parameters of a ParameterizedKey: a message of its own, with no fields yet.
 */
public final class KeyParams extends GeneratedMessageLite<KeyParams, KeyParams.Builder>
    implements MessageLiteOrBuilder
{
    public static volatile Parser<KeyParams> PARSER;
    public static final KeyParams DEFAULT_INSTANCE = new KeyParams();

    @Override
    public final Object dynamicMethod(final GeneratedMessageLite.MethodToInvoke method, final Object o, final Object o2) {
        switch (method) {
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(KeyParams.DEFAULT_INSTANCE, "\u0000\u0000", null);
            case NEW_MUTABLE_INSTANCE:
                return new KeyParams();
            case NEW_BUILDER:
                return new Builder();
            case GET_DEFAULT_INSTANCE:
                return KeyParams.DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<KeyParams> parser;
                if ((parser = KeyParams.PARSER) == null) {
                    synchronized (KeyParams.class) {
                        if ((parser = KeyParams.PARSER) == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(KeyParams.DEFAULT_INSTANCE);
                            KeyParams.PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(KeyParams.class, KeyParams.DEFAULT_INSTANCE);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<KeyParams, Builder> implements MessageLiteOrBuilder
    {
        public Builder() {
            super(KeyParams.DEFAULT_INSTANCE);
        }
    }
}

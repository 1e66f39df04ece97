/*
 * Base class for function objects that store their arity (the number of parameters, fixed at
 * construction) and render themselves as text through Kotlin's reflection helper.
 */
package com.android.launcher3;

import java.io.Serializable;

import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public abstract class LambdaBase<R> implements FunctionBase<R>, Serializable {
    public final int arity;

    public LambdaBase(int i) {
        this.arity = i;
    }

    @Override
    public int getArity() {
        return this.arity;
    }

    @Override
    public String toString() {
        String rendered = Reflection.renderLambdaToString(this);
        // Fails fast, naming the call, if the helper returns null, so toString never yields null.
        Intrinsics.checkNotNullExpressionValue(rendered, "Reflection.renderLambdaToString(this)");
        return rendered;
    }
}

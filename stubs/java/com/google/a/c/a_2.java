// Stand-in for Gson's type token under the short name the app uses. Gson 2.8 reads the type argument
// of the subclass's direct superclass, so a subclass of this one (api/ListTypeToken) keeps its type.
package com.google.a.c;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class a_2<T> extends TypeToken<T> {

    protected a_2() {
    }

    public Type b() {
        return getType();
    }
}

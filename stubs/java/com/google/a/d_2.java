// Stand-in for Gson's field naming policy under the short name the app uses.
package com.google.a;

import com.google.gson.FieldNamingPolicy;

public enum d_2 {

    UPPER_CAMEL_CASE(FieldNamingPolicy.UPPER_CAMEL_CASE);

    final FieldNamingPolicy policy;

    d_2(FieldNamingPolicy policy) {
        this.policy = policy;
    }
}

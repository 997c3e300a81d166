// Stand-in for Google Play services' Scope: the stand-in sign-in grants no scopes.
package com.google.android.gms.common.api;

public class Scope {
    public Scope(String scopeUri) {
    }
}

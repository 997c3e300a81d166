// Stand-in for Google Play services' Plus API: it reads the account that GoogleApiClient connected.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    /**
     * A bare Object here, where Play services gives an Api<PlusOptions>.
     */
    public static final Object API = new Object();

    private Plus() {
    }

    public static final class AccountApi {
        public static String getAccountName(GoogleApiClient client) {
            return client.getConnectedAccount() == null ? null : client.getConnectedAccount().optString("email");
        }
    }

    public static final class PeopleApi {
        public static Person getCurrentPerson(GoogleApiClient client) {
            return client.getConnectedAccount() == null ? null : new Person(client.getConnectedAccount());
        }
    }
}

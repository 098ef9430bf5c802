// Stand-in for the Baidu location SDK, which no registry here serves. Baidu's reverse geocoding
// can't be had, so the fields come from the fix's extras under the same names.
package com.baidu.location;

import android.os.Bundle;

public class Address {
    public final String country;
    public final String province;
    public final String city;
    public final String district;
    public final String street;
    public final String address;

    Address(Bundle extras) {
        Bundle values = extras == null ? Bundle.EMPTY : extras;
        country = values.getString("country");
        province = values.getString("province");
        city = values.getString("city");
        district = values.getString("district");
        street = values.getString("street");
        address = values.getString("address");
    }
}

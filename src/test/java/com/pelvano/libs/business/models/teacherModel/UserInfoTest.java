/*
 * Writes a UserInfo into an Android Parcel and reads it back through CREATOR, checking that real
 * name, mobile number, password and token survive the trip.
 */
package com.pelvano.libs.business.models.teacherModel;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    @Test
    public void aUserPassedThroughAParcelKeepsItsNameMobileAndPassword() {
        UserInfo user = new UserInfo();
        user.setRealName("Li Lei");
        user.setMobileNo("13800000000");
        user.setPassword("secret");
        user.setToken("t1");
        Parcel parcel = Parcel.obtain();
        user.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it is rewound before the read.
        parcel.setDataPosition(0);

        UserInfo copy = UserInfo.CREATOR.createFromParcel(parcel);

        assertEquals("Li Lei", copy.getRealName());
        assertEquals("13800000000", copy.getMobileNo());
        assertEquals("secret", copy.getPassword());
        assertEquals("t1", copy.getToken());
        // Returns the parcel to Android's pool once it has been read.
        parcel.recycle();
    }
}

/*
 * Checks the account store through a helper that copies the login handlers. The helper looks the
 * name up, then either updates the existing row under its id or saves a new one, stamping the time
 * through Mydata.mDateFormat. The test expects findone to give the most recently logged-in user.
 */
package com.example.u6u.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.example.u6u.data.Mydata;
import com.example.u6u.entity.User;
import com.example.u6u.service.impl.UserserviceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** The local account store as GeIndex/LoginActivity use it: save or update on login, findone for auto-login. */
@RunWith(RobolectricTestRunner.class)
public class UserserviceImplTest {
	private final Userservice userservice = new UserserviceImpl(RuntimeEnvironment.getApplication());

	/** What the login handlers do after a successful login. */
	private void login(String name, String pwd, long time) {
		User user = userservice.findByuser(name);
		String date = Mydata.mDateFormat.format(new Date(time));
		if (user != null) {
			userservice.update(new User(user.getId(), user.getUname(), pwd, date));
		} else {
			userservice.save(new User(name, pwd, date));
		}
	}

	@Test
	public void newestLoginIsRememberedAndUpdatedInPlace() {
		// With no account stored, findone is expected to give null.
		assertNull(userservice.findone());
		long t = 1700000000000L;
		login("13800000001", "pw1", t);
		// The second user logs in a minute later, so that user becomes the newest.
		login("13800000002", "pw2", t + 60000);
		assertEquals("13800000002", userservice.findone().getUname());

		Integer id = userservice.findByuser("13800000001").getId();
		// Two minutes after the start, the first user logs in again. This must rewrite the same
		// row (same id, new password and time) and make it the newest, leaving two rows rather
		// than three.
		login("13800000001", "pw3", t + 120000);
		User newest = userservice.findone();
		assertEquals("13800000001", newest.getUname());
		assertEquals("pw3", newest.getPwds());
		assertEquals(id, newest.getId());
		assertEquals(Mydata.mDateFormat.format(new Date(t + 120000)), newest.getLogindate());
		assertEquals(2, userservice.findAll().size());
		assertNull(userservice.findByuser("13900000000"));
	}
}

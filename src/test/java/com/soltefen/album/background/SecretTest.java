package com.soltefen.album.background;

import com.soltefen.album.AppTestBase;
import com.soltefen.album.DataFactory.UserFactory;
import com.soltefen.album.Model.User.LoginServerBean;
import com.soltefen.album.bean.User;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** Phones travel AES-encrypted under a key the app makes and wraps with the server's RSA public key. */
public class SecretTest extends AppTestBase {

    @Test
    public void phonesComeBackDecryptedWithTheKeyTheAppWrapped() throws Exception {
        String phone = newPhone();
        LoginServerBean other = signUp(phone, "secret1");
        String otherId = other.user.getId();
        // Signing up another user makes them the logged-in one, so the first user's phone comes
        // back through the server.
        signUp(newPhone(), "secret1");
        List<User> users = UserFactory.getInstance().getUsers(otherId, UserFactory.GET_USERS_BY_ID);
        assertEquals(1, users.size());
        // Equal to the plain number only if the app decrypted it with its key.
        assertEquals(phone, users.get(0).getPhone());
    }
}

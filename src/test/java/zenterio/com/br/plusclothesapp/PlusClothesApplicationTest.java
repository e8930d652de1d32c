/*
 * Signs up a new Parse user with a nickname field and reads it back by object id. This shows the
 * Parse client set up at application start-up can write and read user rows.
 */
package zenterio.com.br.plusclothesapp;

import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PlusClothesApplicationTest {

    @Test
    public void theApplicationConnectsParseToTheServer() throws Exception {
        // A random address on each run keeps the username from clashing with earlier runs.
        String email = Ui.newEmail();
        ParseUser user = new ParseUser();
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword("secret1");
        user.put("nickname", "Ana");
        user.signUp();

        // Fetched by a new query, not read from the local user object.
        ParseUser read = ParseQuery.getQuery(ParseUser.class).get(user.getObjectId());
        assertEquals("Ana", read.getString("nickname"));
        assertEquals(email, read.getEmail());
    }
}

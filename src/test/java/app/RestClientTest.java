/*
 * Checks RestClient against the base class's server: a path that starts with a slash is resolved
 * against the base URL, a full URL is fetched unchanged, error answers come back as ErrorResponse
 * objects instead of exceptions, and a stopped server surfaces as ConnectionRefusedException. The
 * get methods return Object, so each result is cast either to the class passed in or to
 * ErrorResponse, depending on what the server answered.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import io.apptizer.basic.rest.ConnectionRefusedException;
import io.apptizer.basic.rest.RestClient;
import io.apptizer.basic.rest.domain.PurchaseHistory;
import io.apptizer.basic.rest.response.ErrorResponse;
import io.apptizer.basic.rest.response.ProductDetailResponse;
import io.apptizer.basic.util.helper.dao.BusinessInfo;
import util.ApiConstants;

/** RestClient: where a URL goes, how error answers come back and what a missing server gives. */
public class RestClientTest extends AppTestBase {

    /**
     * JUnit 4 makes a new test instance for every test method, so each test gets a fresh client.
     */
    private final RestClient client = new RestClient(RuntimeEnvironment.getApplication());

    @Test
    public void relativePathsUseTheBaseUrlAndAbsoluteOnesStayAsTheyAre() throws Exception {
        assertEquals("Harbor Coffee", ((BusinessInfo) client.getObject("/business/b1", BusinessInfo.class))
                .getBusinessName());
        // The full URL is built from ApiConstants.BASE_URL, and the assertion below shows it is
        // not prefixed a second time.
        Object product = client.getObject(ApiConstants.BASE_URL + "/business/b1/products/p2",
                ProductDetailResponse.class);
        assertEquals("<p>Equal parts espresso, milk and foam.</p>",
                ((ProductDetailResponse) product).getDescription());
    }

    @Test
    public void errorAnswersComeBackAsErrorResponses() throws Exception {
        Object missing = client.getObjectWithAuthorization("/business/b1/purchases/T9999", "token-alice",
                PurchaseHistory.class);
        assertEquals("E404", ((ErrorResponse) missing).getCode());
        assertEquals("No transactionId T9999", ((ErrorResponse) missing).getMessage());
        // With a null token the lookup gets an E401 answer, and it still comes back as an
        // ErrorResponse rather than an exception.
        Object signedOut = client.getObjectWithAuthorization("/business/b1/purchases/T1001", null,
                PurchaseHistory.class);
        assertEquals("E401", ((ErrorResponse) signedOut).getCode());
    }

    @Test
    public void noServerIsAConnectionRefusal() {
        // With the server stopped before the call the request cannot connect, and RestClient
        // throws instead of returning an ErrorResponse.
        server.stop();
        assertThrows(ConnectionRefusedException.class, () -> client.getObject("/business/b1", BusinessInfo.class));
    }
}

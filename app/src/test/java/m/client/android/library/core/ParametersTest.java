/*
 * Tests of Parameters, which parses page parameters from a query string or a JSON object and
 * writes them back as a query string, covering decoding, round trips, nested values, empty or
 * broken input and removal.
 */
package m.client.android.library.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import m.client.android.library.core.common.Parameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParametersTest {
	@Test
	public void queryStringIsDecodedAndRoundTrips() {
		// %26 and %3D decode to & and =, a key with no = gets an empty value, and c's
		// percent-encoded UTF-8 bytes become one character. Writing out and parsing again gives
		// the same JSON.
		Parameters params = new Parameters("a=1&b=x%26y%3Dz&flag&c=%ED%95%9C");
		assertEquals("1", params.getParam("a"));
		assertEquals("x&y=z", params.getParam("b"));
		assertEquals("", params.getParam("flag"));
		assertEquals("\uD55C", params.getParam("c"));
		assertEquals(params.toJSON().toString(), new Parameters(params.getParamString()).toJSON().toString());
	}

	@Test
	public void jsonObjectAndNestedPageParameters() {
		Parameters params = new Parameters("{\"TARGET_URL\":\"a.html\",\"n\":3}");
		assertEquals("a.html", params.getParam("TARGET_URL"));
		assertEquals("3", params.getParam("n"));

		// A value that itself looks like a query string comes through getParamString and a new
		// parse unchanged.
		params.putParam("PARAMETERS", "k=v&w=1");
		assertEquals("k=v&w=1", new Parameters(params.getParamString()).getParam("PARAMETERS"));
	}

	@Test
	public void emptyMalformedAndRemoval() {
		assertTrue(new Parameters((String) null).getParamKeys().isEmpty());
		assertTrue(new Parameters("  ").getParamKeys().isEmpty());
		Parameters broken = new Parameters("{not json");
		assertTrue(broken.getParamKeys().isEmpty());
		// The empty segment between && adds no key, so removing a leaves just b=2.
		Parameters params = new Parameters("a=1&&b=2");
		params.remove("a");
		assertNull(params.getParam("a"));
		assertEquals("b=2", params.getParamString());
		params.removeAll();
		assertEquals("", params.getParamString());
	}
}

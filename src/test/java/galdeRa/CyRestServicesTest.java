package galdeRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import cyrest.CyRestStandIn;
import cyrest.CyRestStandIn.StandInNetwork;
import galdeRa.ds.Network;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CyRestServicesTest {

	private CyRestStandIn cytoscape;
	private CyRestServices services = new CyRestServices();

	@Before
	public void startCytoscape() throws Exception {
		// Binds the fixed port, so the previous test's server must be stopped first, which the
		// @After method does.
		cytoscape = CyRestStandIn.start(CyRestStandIn.PORT);
	}

	@After
	public void stopCytoscape() {
		cytoscape.stop();
	}

	/** The node table row named name */
	static JsonNode row(StandInNetwork net, String name) {
		for (JsonNode node : net.nodes) {
			if (node.get("name").getTextValue().equals(name)) {
				return node;
			}
		}
		// Fails with the missing name instead of a NullPointerException further on.
		throw new AssertionError("no node " + name);
	}

	/** The style's mapping of visualProperty */
	static JsonNode mapping(JsonNode style, String visualProperty) {
		for (JsonNode mapping : style.get("mappings")) {
			if (mapping.get("visualProperty").getTextValue().equals(visualProperty)) {
				return mapping;
			}
		}
		throw new AssertionError("no mapping of " + visualProperty);
	}

	/**
	 * ATM carries values for two conditions, while TP53 is given null lists, so the network mixes
	 * nodes with and without condition columns.
	 */
	private static Network twoGenes() {
		Network net = new Network("MyNet");
		net.addNode("472", "ATM", Arrays.asList("cond1", "cond2"), Arrays.asList(.11f, .22f));
		net.addNode("7157", "TP53", null, null);
		net.addEdge("472", "7157");
		return net;
	}

	@Test
	public void createExpanderVisualStylePostsTheStyle() throws Exception {
		services.createExpanderVisualStyleInCytoscape();

		JsonNode style = cytoscape.styles.get("expanderStyle");
		assertEquals("symbol", mapping(style, "NODE_LABEL").get("mappingColumn").getTextValue());
		assertEquals("passthrough", mapping(style, "NODE_TOOLTIP").get("mappingType").getTextValue());
		JsonNode dependency = style.get("dependencies").get(0);
		assertEquals("nodeSizeLocked", dependency.get("visualPropertyDependency").getTextValue());
		assertFalse(dependency.get("enabled").getBooleanValue());
	}

	@Test
	public void viewInteractionMapSendsTheNetworkWithTheStyle() throws Exception {
		services.createExpanderVisualStyleInCytoscape();

		int suid = services.viewInetractionMapInCy(twoGenes());

		StandInNetwork net = cytoscape.networks.get(String.valueOf(suid));
		JsonNode atm = row(net, "472");
		assertEquals("ATM", atm.get("symbol").getTextValue());
		// The value was given as the float .22f, which widened to a double is not exactly .22,
		// hence the 1e-6 tolerance.
		assertEquals(.22, atm.get("cond2").getDoubleValue(), 1e-6);
		assertEquals("TP53", row(net, "7157").get("symbol").getTextValue());
		assertEquals(1, net.edges.size());
		assertEquals("7157", net.edges.get(0).get("target").getTextValue());
		assertEquals("expanderStyle", net.style);
	}

	@Test
	public void colorNodesSetsAnnotationsAndAppliesTheDerivedStyle() throws Exception {
		services.createExpanderVisualStyleInCytoscape();
		int suid = services.viewInetractionMapInCy(twoGenes());

		// First annotation: column GO, node 472 gets "repair", and "repair" maps to fill #ff0000.
		// Second annotation: column Path, node 7157 gets "p53", and "p53" maps to border #00ff00.
		// The assertions below check both.
		services.colorNodes(suid, "GO", Collections.singletonMap("472", "repair"),
				Collections.singletonMap("repair", "#ff0000"), "Path",
				Collections.singletonMap("7157", "p53"),
				Collections.singletonMap("p53", "#00ff00"));

		StandInNetwork net = cytoscape.networks.get(String.valueOf(suid));
		assertEquals("repair", row(net, "472").get("GO").getTextValue());
		assertEquals("p53", row(net, "7157").get("Path").getTextValue());
		// The derived style's title is expanderStyle followed by both annotation names, here
		// expanderStyleGOPath.
		assertEquals("expanderStyleGOPath", net.style);
		JsonNode style = cytoscape.styles.get("expanderStyleGOPath");
		JsonNode fill = mapping(style, "NODE_FILL_COLOR");
		assertEquals("discrete", fill.get("mappingType").getTextValue());
		assertEquals("GO", fill.get("mappingColumn").getTextValue());
		assertEquals("#ff0000", fill.get("map").get(0).get("value").getTextValue());
		JsonNode border = mapping(style, "NODE_BORDER_PAINT");
		assertEquals("p53", border.get("map").get(0).get("key").getTextValue());
		assertEquals("#00ff00", border.get("map").get(0).get("value").getTextValue());
	}

	@Test
	public void callsOnAnUnknownStyleOrNetworkFail() throws Exception {
		RuntimeException noStyle = assertThrows(RuntimeException.class,
				() -> services.viewInetractionMapInCy(twoGenes()));
		assertEquals("Failed : HTTP error code : 404", noStyle.getMessage());

		Map<String, String> annotation = Collections.singletonMap("472", "repair");
		RuntimeException noNetwork = assertThrows(RuntimeException.class,
				() -> services.colorNodes(99, "GO", annotation, annotation, null, null, null));
		assertEquals("Failed : HTTP error code : 404", noNetwork.getMessage());
	}
}

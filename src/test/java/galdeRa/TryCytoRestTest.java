package galdeRa;

import static galdeRa.CyRestServicesTest.mapping;
import static galdeRa.CyRestServicesTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cyrest.CyRestStandIn;
import cyrest.CyRestStandIn.StandInNetwork;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;

public class TryCytoRestTest {

	@Test
	public void mainColorsTheSecondNetworkAndAddsTheHeatStrip() throws Exception {
		CyRestStandIn cytoscape = CyRestStandIn.start(CyRestStandIn.PORT);
		try {
			TryCytoRest.main(new String[0]);
		} finally {
			// Stopped in finally so the port is freed even if main throws; the maps stay readable
			// after stop.
			cytoscape.stop();
		}

		StandInNetwork second = cytoscape.networks.get("2");
		JsonNode atm = row(second, "472");
		assertEquals("yellow", atm.get("nodeColor").getTextValue());
		assertEquals("blue", atm.get("borderColor").getTextValue());
		assertTrue(atm.get("heatstrip").getTextValue().contains("valuelist=\"0.11,0.22\""));
		assertEquals("green", row(second, "7157").get("borderColor").getTextValue());
		JsonNode style = cytoscape.styles.get("expanderStyle");
		assertEquals("nodeColor", mapping(style, "NODE_FILL_COLOR").get("mappingColumn").getTextValue());
		assertEquals("borderColor", mapping(style, "NODE_BORDER_PAINT").get("mappingColumn").getTextValue());
		assertEquals("heatstrip", mapping(style, "NODE_CUSTOMGRAPHICS_1").get("mappingColumn").getTextValue());
	}
}

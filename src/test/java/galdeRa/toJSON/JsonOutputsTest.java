/*
 * Writes a three-interactor map through interactionMap2Json into a string, then parses it back
 * with Jackson to check the Cytoscape.js shape: the map's name under data, and nodes and edges
 * under elements, each with its fields under data.
 */
package galdeRa.toJSON;

import static org.junit.Assert.assertEquals;

import edu.tau.compbio.interaction.InteractionMap;
import edu.tau.compbio.interaction.InteractionSource;
import edu.tau.compbio.interaction.InteractionType;

import java.io.StringWriter;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

public class JsonOutputsTest
{
  @Test
  public void interactionMap2JsonWritesNodesAndEdgesByName() throws Exception
  {
    InteractionMap im = new InteractionMap("Temp");
    InteractionSource is = new InteractionSource(null, "pp", InteractionType.PROTEIN_PROTEIN, "", "", "", "-");
    // Both interactions share 11, so it is created once, and nodes come out in creation order: 1,
    // 11, 2.
    im.addInteractionSource("1", "11", is, false, "test");
    im.addInteractionSource("2", "11", is, false, "test");
    // Only interactor 1 has a symbol, checked below on the first node.
    im.getInteractor("1").setSymbol("ATM");

    StringWriter s = new StringWriter();
    JsonOutputs.interactionMap2Json(im, new JsonFactory().createJsonGenerator(s));

    JsonNode root = new ObjectMapper().readTree(s.toString());
    assertEquals("Temp", root.get("data").get("name").getTextValue());
    JsonNode nodes = root.get("elements").get("nodes");
    assertEquals(3, nodes.size());
    assertEquals("1", nodes.get(0).get("data").get("id").getTextValue());
    assertEquals("ATM", nodes.get(0).get("data").get("symbol").getTextValue());
    assertEquals("11", nodes.get(1).get("data").get("id").getTextValue());
    JsonNode edges = root.get("elements").get("edges");
    assertEquals(2, edges.size());
    // Edges keep insertion order, so index 1 is the interaction 2 to 11, with the interactor ids
    // written as source and target.
    assertEquals("2", edges.get(1).get("data").get("source").getTextValue());
    assertEquals("11", edges.get(1).get("data").get("target").getTextValue());
  }
}

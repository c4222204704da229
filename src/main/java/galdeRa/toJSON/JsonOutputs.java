package galdeRa.toJSON;

import galdeRa.ds.Edge;
import galdeRa.ds.Network;
import galdeRa.ds.Node;

import edu.tau.compbio.interaction.Interaction;
import edu.tau.compbio.interaction.InteractionMap;
import edu.tau.compbio.interaction.Interactor;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonProcessingException;

/**
 * 
 * Basic functions for helping with creating JSON strings.
 * 
 */
public class JsonOutputs
{
  /**
   * Prints the interaction map in JSON
   * 
   * @param im
   *          An interaction map
   * @throws IOException
   * @throws JsonProcessingException
   */
  public static void interactionMap2Json(InteractionMap im, JsonGenerator jgen)
      throws IOException, JsonProcessingException
  {
    // Pretty printing adds only whitespace and does not change the JSON content.
    jgen.useDefaultPrettyPrinter();

    // Output shape: {data:{name}, elements:{nodes:[{data:{id, symbol}}], edges:[{data:{source,
    // target}}]}}. Each start call below needs its matching end call, in this order.
    jgen.writeStartObject();

    // Write the network name
    jgen.writeObjectFieldStart(CytoscapeJsTokens.DATA.getTag());
    jgen.writeFieldName("name");
    jgen.writeString(im.getName());
    jgen.writeEndObject();

    jgen.writeObjectFieldStart(CytoscapeJsTokens.ELEMENTS.getTag());
    // Write the nodes
    jgen.writeArrayFieldStart(CytoscapeJsTokens.NODES.getTag());
    // Nodes are keyed by interactor name, and the edges below refer to the same names, so the two
    // must agree.
    for (Interactor node : im.getNodes())
    {
      jgen.writeStartObject();
      jgen.writeObjectFieldStart(CytoscapeJsTokens.DATA.getTag());
      // Not sure that the id is needed, but it is in Cy.js example
      jgen.writeStringField(CytoscapeJsTokens.ID.getTag(), node.getName());

      // Can write the symbol
      jgen.writeFieldName("symbol");
      jgen.writeString(node.getSymbol());

      jgen.writeEndObject();
      jgen.writeEndObject();
    }

    jgen.writeEndArray();

    // Write the edges
    jgen.writeArrayFieldStart(CytoscapeJsTokens.EDGES.getTag());
    for (Interaction edge : im.getEdges())
    {
      jgen.writeStartObject();
      jgen.writeObjectFieldStart(CytoscapeJsTokens.DATA.getTag());

      // Write the sources and targets of the edges
      jgen.writeStringField(CytoscapeJsTokens.SOURCE.getTag(),
          edge.getSource().getName());
      jgen.writeStringField(CytoscapeJsTokens.TARGET.getTag(),
          edge.getTarget().getName());

      jgen.writeEndObject();
      jgen.writeEndObject();
    }
    jgen.writeEndArray(); // end edges
    jgen.writeEndObject(); // end elements
    // End the interaction json
    jgen.writeEndObject();
    // This only flushes. Closing the generator is left to the caller.
    jgen.flush();
  }

  /**
   * Prints the an instance of the Network object in JSON.
   * 
   * @param network
   *          A newtork
   * @throws IOException
   * @throws JsonProcessingException
   */
  public static void network2Json(Network network, JsonGenerator jgen)
      throws IOException, JsonProcessingException
  {
    jgen.useDefaultPrettyPrinter();

    // Same shape as interactionMap2Json, but the gene id is the node key.
    jgen.writeStartObject();

    // Write the network name
    jgen.writeObjectFieldStart(CytoscapeJsTokens.DATA.getTag());
    jgen.writeFieldName("name");
    jgen.writeString(network.name);
    jgen.writeEndObject();

    jgen.writeObjectFieldStart(CytoscapeJsTokens.ELEMENTS.getTag());
    // Write the nodes
    jgen.writeArrayFieldStart(CytoscapeJsTokens.NODES.getTag());
    for (Node node : network.nodes)
    {
      jgen.writeStartObject();
      jgen.writeObjectFieldStart(CytoscapeJsTokens.DATA.getTag());
      // Not sure that the id is needed, but it is in Cy.js example
      jgen.writeStringField(CytoscapeJsTokens.ID.getTag(), node.geneID);

      // Can write the symbol if available
      if (node.Symbol != null)
      {
        jgen.writeFieldName("symbol");
        jgen.writeString(node.Symbol);
      }

      // Write the expression values if available
      if (node.condNames != null)
      {
        // condNames and expressionVal are paired by index, so expressionVal must be non-null and
        // at least as long. Each condition becomes a numeric field in the same data object as id
        // and symbol.
        for (int i = 0; i < node.condNames.size(); ++i)
        {
          jgen.writeFieldName(node.condNames.get(i));
          jgen.writeNumber(node.expressionVal.get(i));
        }
      }
      jgen.writeEndObject();
      jgen.writeEndObject();

    }

    jgen.writeEndArray();

    // Write the edges
    jgen.writeArrayFieldStart(CytoscapeJsTokens.EDGES.getTag());
    for (Edge edge : network.edges)
    {
      jgen.writeStartObject();
      // Both ends must be set, which holds only when addEdge was given ids of nodes already added.
      jgen.writeObjectFieldStart(CytoscapeJsTokens.DATA.getTag());

      // Write the sources and targets of the edges
      jgen.writeStringField(CytoscapeJsTokens.SOURCE.getTag(), edge.src.geneID);
      jgen.writeStringField(CytoscapeJsTokens.TARGET.getTag(), edge.trg.geneID);

      jgen.writeEndObject();
      jgen.writeEndObject();
    }
    jgen.writeEndArray(); // end edges
    jgen.writeEndObject(); // end elements
    // End the interaction json
    jgen.writeEndObject();
    jgen.flush();
  }

  /**
   * Creates the JSONs for coloring the nodes and their borders.
   * 
   * @param nodeColor
   * @param borderColor
   * @param tableJgen
   * @param mappingJgen
   * @throws IOException
   * @throws JsonProcessingException
   */
  public static void jsonForColoringNodes(Map<String, String> nodeColor,
      Map<String, String> borderColor, JsonGenerator tableJgen,
      JsonGenerator mappingJgen) throws IOException, JsonProcessingException
  {
    // Write the table
    tableJgen.useDefaultPrettyPrinter();
    tableJgen.writeStartObject();

    // Where the node in the table is defined
    tableJgen.writeFieldName("key");
    // Rows name their node in the "name" field, and both key and dataKey point at that field.
    tableJgen.writeString("name");

    // Match it with the network (unclear to me how this is going to work)
    tableJgen.writeFieldName("dataKey");
    tableJgen.writeString("name");

    // Table data
    tableJgen.writeArrayFieldStart(CytoscapeJsTokens.DATA.getTag());
    // A node present in both maps gets two rows: one carrying nodeColor and one carrying
    // borderColor.
    for (String nodeID : nodeColor.keySet())
    {
      tableJgen.writeStartObject();
      tableJgen.writeStringField("name", nodeID);

      tableJgen.writeStringField("nodeColor", nodeColor.get(nodeID));
      tableJgen.writeEndObject();
    }
    for (String nodeID : borderColor.keySet())
    {
      tableJgen.writeStartObject();
      tableJgen.writeStringField("name", nodeID);

      tableJgen.writeStringField("borderColor", borderColor.get(nodeID));
      tableJgen.writeEndObject();
    }

    tableJgen.writeEndArray();
    tableJgen.writeEndObject();
    // The table is finished and flushed before the mapping generator is used, and the two outputs
    // do not depend on each other.
    tableJgen.flush();

    // Write the mapping
    mappingJgen.useDefaultPrettyPrinter();

    // Two passthrough mappings use the colour strings from the table columns as-is for fill and
    // border paint, so these column names must match the ones written above.
    mappingJgen.writeStartArray();
    {
      mappingJgen.writeStartObject();
      // color
      mappingJgen.writeStringField("mappingType", "passthrough");
      mappingJgen.writeStringField("mappingColumn", "nodeColor");
      mappingJgen.writeStringField("mappingColumnType", "String");
      mappingJgen.writeStringField("visualProperty", "NODE_FILL_COLOR");
      mappingJgen.writeEndObject();
      // border
      mappingJgen.writeStartObject();
      // color
      mappingJgen.writeStringField("mappingType", "passthrough");
      mappingJgen.writeStringField("mappingColumn", "borderColor");
      mappingJgen.writeStringField("mappingColumnType", "String");
      mappingJgen.writeStringField("visualProperty", "NODE_BORDER_PAINT");
      mappingJgen.writeEndObject();
    }
    mappingJgen.writeEndArray();
    mappingJgen.flush();
  }

  /**
   * Creates a heatstrip chart with expression data attached to it.
   * 
   * @param nodes
   *          Nodes with expression data
   * @param heatstripName
   *          The name to be assigned to the heatstrip column in the node table
   * @param tableJgen
   *          The table generator
   * @param mappingJgen
   *          The mapping generator
   * @throws IOException
   * @throws JsonProcessingException
   */
  public static void jsonForHeatStrip(List<Node> nodes, String heatstripName,
      JsonGenerator tableJgen, JsonGenerator mappingJgen) throws IOException,
      JsonProcessingException
  {
    // Write Data table
    tableJgen.useDefaultPrettyPrinter();
    tableJgen.writeStartObject();

    // Where the node in the table is defined
    tableJgen.writeFieldName("key");
    tableJgen.writeString("name");

    // Match it with the network (unclear to me how this is going to work)
    tableJgen.writeFieldName("dataKey");
    tableJgen.writeString("name");

    // What are we writing to the table
    tableJgen.writeArrayFieldStart(CytoscapeJsTokens.DATA.getTag());
    // Every node needs non-null condNames with at least one entry, and expressionVal at least as
    // long, so that each deleteCharAt below removes a trailing comma.
    for (Node node : nodes)
    {
      // field name
      tableJgen.writeStartObject();
      tableJgen.writeStringField("name", node.geneID);

      // Get the expression
      StringBuffer sbuf = new StringBuffer();
      // For values 1.5 and -0.2 under conditions c1 and c2, the cell becomes heatstripchart:
      // separation="1" valuelist="1.5,-0.2" labellist="c1,c2".
      sbuf.append("heatstripchart: separation=\"1\" valuelist=\"");
      for (int i = 0; i < node.condNames.size(); ++i)
      {
        sbuf.append(node.expressionVal.get(i));
        sbuf.append(",");
      }
      // Drops the comma after the last value.
      sbuf.deleteCharAt(sbuf.length() - 1);
      sbuf.append("\" labellist=\"");
      for (int i = 0; i < node.condNames.size(); ++i)
      {
        sbuf.append(node.condNames.get(i));
        sbuf.append(",");
      }
      // Drops the comma after the last label.
      sbuf.deleteCharAt(sbuf.length() - 1);
      sbuf.append("\"");

      tableJgen.writeStringField(heatstripName, sbuf.toString());
      tableJgen.writeEndObject();
    }

    tableJgen.writeEndArray();

    tableJgen.writeEndObject();
    tableJgen.flush();

    // Write the mapping
    mappingJgen.useDefaultPrettyPrinter();

    mappingJgen.writeStartArray();
    {
      mappingJgen.writeStartObject();
      // heat strip
      mappingJgen.writeStringField("mappingType", "passthrough");
      // The mapping column must be the same heatstripName that the table rows use, so the chart
      // string reaches the custom graphics slot.
      mappingJgen.writeStringField("mappingColumn", heatstripName);
      mappingJgen.writeStringField("mappingColumnType", "String");
      mappingJgen.writeStringField("visualProperty", "NODE_CUSTOMGRAPHICS_1");
      mappingJgen.writeEndObject();
    }
    mappingJgen.writeEndArray();
    mappingJgen.flush();
  }

  /**
   * Creates a specific text column in the table
   * 
   * @param columnName
   *          The name of the column
   * @param gene2Value
   *          The strings to be added in each row
   * @param tableJgen
   * @throws IOException
   * @throws JsonProcessingException
   */
  public static void jsonForCreatingTextColumn(String columnName,
      Map<String, String> gene2Value, JsonGenerator tableJgen) throws IOException,
      JsonProcessingException
  {
    // Write the table
    tableJgen.useDefaultPrettyPrinter();
    tableJgen.writeStartObject();

    // Where the node in the table is defined
    tableJgen.writeFieldName("key");
    tableJgen.writeString("name");

    // Match it with the network (unclear to me how this is going to work)
    tableJgen.writeFieldName("dataKey");
    tableJgen.writeString("name");

    // Table data
    tableJgen.writeArrayFieldStart(CytoscapeJsTokens.DATA.getTag());
    
    // One row per map key, in the map's iteration order, with the value stored in the column named
    // by columnName.
    for (String nodeID : gene2Value.keySet())
    {
      tableJgen.writeStartObject();
      tableJgen.writeStringField("name", nodeID);
      
      tableJgen.writeStringField(columnName, gene2Value.get(nodeID));
      tableJgen.writeEndObject();
    }

    tableJgen.writeEndArray();
    tableJgen.writeEndObject();
    tableJgen.flush();
  }

  /**
   * Create a style with the list of dependencies and whether or not they are
   * enabled.
   * 
   * @param dependeny2Value
   *          A map between visualPropertyDependency (String) and their status
   *          (enabled:Boolean).
   * @param dependencyGeneretor
   *          An JsonGenerator or the dependencies.
   * @throws IOException
   * @throws JsonProcessingException
   */
  public static void jsonVisualStyleDependencies(
      Map<String, Boolean> dependeny2Value, JsonGenerator dependencyGeneretor)
      throws IOException, JsonProcessingException
  {

    dependencyGeneretor.useDefaultPrettyPrinter();

    dependencyGeneretor.writeStartArray();
    // Entries come out in the map's iteration order.
    for (String dep : dependeny2Value.keySet())
    {
      dependencyGeneretor.writeStartObject();
      dependencyGeneretor.writeFieldName("visualPropertyDependency");
      dependencyGeneretor.writeString(dep);

      dependencyGeneretor.writeFieldName("enabled");
      // This unboxes the Boolean, so a null status throws NullPointerException.
      dependencyGeneretor.writeBoolean(dependeny2Value.get(dep));

      dependencyGeneretor.writeEndObject();
    }
    dependencyGeneretor.writeEndArray();
    dependencyGeneretor.flush();
  }
}

package galdeRa.toJSON;

/**
 * The keys of the Cytoscape.js JSON format written by JsonOutputs.
 */
public enum CytoscapeJsTokens
{
  DATA("data"), ELEMENTS("elements"), NODES("nodes"), EDGES("edges"), ID("id"),
  SOURCE("source"), TARGET("target");

  private final String tag;

  CytoscapeJsTokens(String tag)
  {
    this.tag = tag;
  }

  /** @return The JSON key */
  public String getTag()
  {
    return tag;
  }
}

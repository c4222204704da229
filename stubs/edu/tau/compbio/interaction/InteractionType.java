// Stand-in, written for this project from its callers, for the interaction library of the larger
// program this code belongs to, which no registry serves.
package edu.tau.compbio.interaction;

/**
 * The kinds of interaction.
 */
public enum InteractionType
{
    PROTEIN_PROTEIN
}

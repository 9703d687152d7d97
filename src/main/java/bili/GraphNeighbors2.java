/*
 * Static helpers that return a node's predecessors or successors in a Guava ValueGraph.
 */
package bili;

import com.google.common.graph.ValueGraph;

public final class GraphNeighbors2<N, V> {
   public static Iterable predecessors(ValueGraph graph, Object node) {
      return graph.predecessors(node);
   }

   public static Iterable successors(ValueGraph graph, Object node) {
      return graph.successors(node);
   }
}

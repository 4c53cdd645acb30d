/*
 * Builds trees from flat id/pid maps with TreeUtils and checks the nesting, each node's level,
 * ancestor ids and labels, and the root-to-leaf paths with comma or custom separators. It also
 * checks choosing roots by a list of ids or by a predicate on the parent id.
 */
package io.github.vellezo.core.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class TreeUtilsTest {

    private static Map<String, Object> node(Object id, Object pid, String name) {
        Map<String, Object> node = new HashMap<>();
        node.put("id", id);
        node.put("pid", pid);
        node.put("name", name);
        return node;
    }

    private static List<Map<String, Object>> data() {
        // Two nodes have a null pid. Node 1 has children 2 and 4, node 2 has child 3, and node 5
        // stands alone.
        return Arrays.asList(node(1, null, "root"), node(2, 1, "a"), node(3, 2, "b"), node(4, 1, "c"), node(5, null, "other"));
    }

    @Test
    void buildsTreeWithLevelsAndParents() {
        TreeUtils.Config config = TreeUtils.Config.builder().nodeLabelKey("name").build();
        // The root is requested by the string "1" although the ids are Integers, and __previous
        // below also holds strings.
        Map<String, Object> tree = TreeUtils.convertArrayToTree(config, "1", data(), 0, null, null);
        Map<String, Object> b = ((List<Map<String, Object>>) ((List<Map<String, Object>>) tree.get("children")).get(0).get("children")).get(0);
        assertEquals(2, b.get("__level"));
        assertEquals(Arrays.asList("1", "2"), b.get("__previous"));
        assertEquals(Arrays.asList("root", "a"), b.get("__previous_label"));
        // One path is produced per leaf: 1 to 2 to 3, and 1 to 4.
        assertEquals(Arrays.asList("1,2,3", "1,4"), TreeUtils.treePaths(tree, "id", "children"));
        assertEquals(Arrays.asList("1/2/3", "1/4"), TreeUtils.treePaths(tree, "id", "children", "/"));
        // An id that is absent from the data gives null, not an empty tree.
        assertNull(TreeUtils.convertArrayToTree(config, "9", data(), 0, null, null));
    }

    @Test
    void buildsTreeListByIdsOrParentPredicate() {
        TreeUtils.Config config = TreeUtils.Config.builder().build();
        List<Map<String, Object>> byIds = TreeUtils.convertArrayToTreeList(Collections.singletonList("2"), data(), config);
        assertEquals(Collections.singletonList("2,3"), TreeUtils.treePaths(byIds.get(0), "id", "children"));

        // Both nodes with a null pid become roots, in input order, so node 5 comes second.
        List<Map<String, Object>> roots = TreeUtils.convertArrayToTreeList(Objects::isNull, data(), config);
        assertEquals(2, roots.size());
        assertEquals(5, roots.get(1).get("id"));
        Map<String, Object> a = ((List<Map<String, Object>>) roots.get(0).get("children")).get(0);
        // For node 2 the label list is empty, because this config sets no nodeLabelKey.
        assertEquals(Collections.emptyList(), a.get("__previous_label"));
    }
}

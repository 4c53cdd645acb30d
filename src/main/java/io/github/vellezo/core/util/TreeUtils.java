/*
 * Turns a flat list of maps, linked by id and parent id, into nested maps. convertArrayToTree
 * finds the root row and stamps it with its level, ancestor ids and ancestor labels under reserved
 * keys. It attaches the rows whose parent id equals its id as a children list, then recurses into
 * each child. The input maps are changed in place, so every returned tree shares its maps with
 * data. The list variants run this for several roots, and treePaths walks a finished tree to list
 * every root-to-leaf id path.
 */
package io.github.vellezo.core.util;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.NonNull;

/**
 * 树形结构转换与生成
 *
 */
public final class TreeUtils {

    /* **************************** 以下变量为 注入进map 中的层级等信息 **************************** */

    /** 数组转树形结构时注入的层级key */
    private static final String LEVEL_KEY = "__level";
    /** 数组转树形结构时注入的父节点id key */
    private static final String PRE_KEY = "__previous";
    /** 数组转树形结构时注入的父节点名称 key */
    private static final String PRE_LABEL_KEY = "__previous_label";

    // ------------------------------------- public static 区域 -------------------------------------

    /**
     * 转换为树形结构
     *
     * @param config config
     * @param rootNodeId root
     * @param data data
     * @param level level
     * @param previousNodeId previousNodeId
     * @param previousNodeLabel previousNodeLabel
     * @return tree
     */
    public static Map<String, Object> convertArrayToTree(Config config,
                                                         String rootNodeId,
                                                         List<Map<String, Object>> data,
                                                         int level,
                                                         List<String> previousNodeId,
                                                         List<String> previousNodeLabel) {
        String nodeIdKey = config.nodeIdKey;
        String nodePIdKey = config.nodePIdKey;
        String childrenKey = config.childrenKey;

        // Ids are compared as strings, so an Integer 3 matches "3"; if several rows share an id,
        // the first one wins.
        Optional<Map<String, Object>> optional = data.stream().filter(t -> rootNodeId.equals(String.valueOf(t.get(nodeIdKey)))).findFirst();
        if (!optional.isPresent()) {
            // When no row has this id, the list variants add this null to their result.
            return null;
        }
        Map<String, Object> root = optional.get();

        // These reserved keys overwrite any same-named keys already in the row; at level 0 the
        // ancestor lists are stored as null.
        root.put(LEVEL_KEY, level);
        root.put(PRE_KEY, previousNodeId);
        root.put(PRE_LABEL_KEY, previousNodeLabel);

        List<Map<String, Object>> children = data.stream().filter(t -> rootNodeId.equals(String.valueOf(t.get(nodePIdKey)))).collect(Collectors.toList());
        // The children are the same map objects as in data, so the recursive calls below fill them
        // in where they sit.
        root.put(childrenKey, children);

        if (children.size() > 0) {
            for (Map<String, Object> child : children) {
                // Each child gets its own copy of the ancestor ids plus this root's id, so
                // siblings never share a list. Example: root 1 at level 0 gives child 2 level 1
                // and __previous ["1"].
                List<String> copyPreviousNode = new ArrayList<>();
                if (previousNodeId != null) {
                    // Collections.copy needs a destination at least as long as the source, hence
                    // the list is pre-filled with nulls.
                    copyPreviousNode = new ArrayList<>(Arrays.asList(new String[previousNodeId.size()]));
                    Collections.copy(copyPreviousNode, previousNodeId);
                }
                copyPreviousNode.add(String.valueOf(root.get(nodeIdKey)));

                List<String> copyPreviousNodeLabel = new ArrayList<>();
                // Labels are collected only when nodeLabelKey is set; otherwise every child
                // receives an empty label list.
                if (config.nodeLabelKey != null) {
                    if (previousNodeLabel != null) {
                        copyPreviousNodeLabel = new ArrayList<>(Arrays.asList(new String[previousNodeLabel.size()]));
                        Collections.copy(copyPreviousNodeLabel, previousNodeLabel);
                    }
                    copyPreviousNodeLabel.add(String.valueOf(root.get(config.nodeLabelKey)));
                }

                // The return value is not needed because the child map is already in the children
                // list and is changed in place.
                convertArrayToTree(config, String.valueOf(child.get(nodeIdKey)), data, level + 1, copyPreviousNode, copyPreviousNodeLabel);
            }
        }

        return root;
    }

    /**
     * 列表数据转树形列表数据
     *
     * @param rootNodeIds        rootNodeIds
     * @param data               data
     * @param config             config
     * @return List
     */
    public static List<Map<String, Object>> convertArrayToTreeList(List<String> rootNodeIds, List<Map<String, Object>> data, Config config) {
        List<Map<String, Object>> mapList = new ArrayList<>();
        for (String nodeId : rootNodeIds) {
            // Each root starts at level 0 with no ancestors.
            mapList.add(convertArrayToTree(config, nodeId, data, 0, null, null));
        }
        return mapList;
    }

    /**
     * 列表数据转树形列表数据
     *
     * @param rootNodePredicateByPId     传入pid 返回是否是根节点 例如: pid -> pid == null
     * @param data                       data
     * @param config                     config
     * @return List
     */
    public static List<Map<String, Object>> convertArrayToTreeList(Predicate<String> rootNodePredicateByPId, List<Map<String, Object>> data, Config config) {

        List<String> rootNodeIds = Lists.newArrayList();

        for (Map<String, Object> item : data) {
            Object pidValue = item.get(config.nodePIdKey);
            // A missing parent id is passed as null, so a predicate such as pid -> pid == null
            // selects the top rows.
            if (rootNodePredicateByPId.test(pidValue != null ? String.valueOf(pidValue) : null)) {
                rootNodeIds.add(String.valueOf(item.get(config.nodeIdKey)));
            }
        }

        List<Map<String, Object>> mapList = new ArrayList<>();
        for (String nodeId : rootNodeIds) {
            mapList.add(convertArrayToTree(config, nodeId, data, 0, null, null));
        }
        return mapList;
    }

    /**
     * 树形结构记录其路径
     *
     * @param tree 树
     * @param nodeIdKey id字段名称
     * @param childrenKey 子集key
     * @param division 单层分割符,例如: , / , -> 1,2,3 ; 1/2/3 ; 1-2-3
     * @return 路径列表
     */
    public static List<String> treePaths(Map<String, Object> tree, String nodeIdKey, String childrenKey, String ...division) {
        List<String> res = new ArrayList<>();
        // The path starts as null so that the root's id opens every path without a leading
        // separator.
        solvePath(tree, nodeIdKey, childrenKey, null, res, division);
        return res;
    }
    private static void solvePath(Map<String, Object> tree, String nodeIdKey, String childrenKey, String path, List<String> res, String ...division) {
        if (tree == null) {
            return;
        }
        // The children value must be a list of maps; any other type fails this cast with a
        // ClassCastException.
        List<Map<String, Object>> children = (List<Map<String, Object>>) tree.get(childrenKey);
        // Only the first separator is used; with none given, the default "," applies.
        String divisionI = division.length > 0 ? division[0] : DEFAULT_PATH_DIVISION;

        // Example: tree 1 with children 2 and 3, where 2 has child 4, yields "1,2,4" and "1,3".
        path = path == null ? String.valueOf(tree.get(nodeIdKey)): path + divisionI + tree.get(nodeIdKey);
        // A node without children ends a path, and that path is recorded.
        if (children == null || children.size() == 0) {
            res.add(path);
            return;
        }
        for (Map<String, Object> child : children) {
            solvePath(child, nodeIdKey, childrenKey, path, res, division);
        }
    }

    private static final String DEFAULT_PATH_DIVISION = ",";

    /**
     * Lombok builder; the three key names default to id, pid and children and must not be set to
     * null, while nodeLabelKey may stay null.
     */
    @Builder
    public static class Config {

        /**
         * id 对应的key 默认id
         */
        @NonNull
        @Builder.Default
        private String nodeIdKey = "id";
        /**
         * 父节点id 对应的key 默认pid
         */
        @NonNull
        @Builder.Default
        private String nodePIdKey = "pid";
        /**
         * 子节点存储的key 默认children
         */
        @NonNull
        @Builder.Default
        private String childrenKey = "children";

        /**
         * 可选,用于向上查找父节点名称的节点
         */
        private String nodeLabelKey;
    }

    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private TreeUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}

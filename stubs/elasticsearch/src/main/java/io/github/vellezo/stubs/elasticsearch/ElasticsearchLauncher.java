package io.github.vellezo.stubs.elasticsearch;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.node.InternalSettingsPreparer;
import org.elasticsearch.node.Node;
import org.elasticsearch.transport.Netty4Plugin;

/**
 * Test launcher, not part of the library: starts one real Elasticsearch 6.8 node on
 * 127.0.0.1:9200, with its data in a fresh folder under target/, and keeps it running until the
 * process is ended.
 */
public class ElasticsearchLauncher {

    public static void main(String[] args) throws Exception {
        Path target = Files.createDirectories(Paths.get("target"));
        Settings settings = Settings.builder()
                .put("path.home", Files.createTempDirectory(target, "es-home").toAbsolutePath().toString())
                .put("http.port", 9200)
                .put("network.host", "127.0.0.1")
                .put("transport.type", "netty4")
                .put("http.type", "netty4")
                .put("discovery.type", "single-node")
                .put("cluster.routing.allocation.disk.threshold_enabled", false)
                .build();
        Node node = new Node(InternalSettingsPreparer.prepareEnvironment(settings, null),
                Collections.singletonList(Netty4Plugin.class), true) {
            @Override
            protected void registerDerivedNodeNameWithLogger(String nodeName) {
            }
        };
        node.start();
        Thread.currentThread().join();
    }
}

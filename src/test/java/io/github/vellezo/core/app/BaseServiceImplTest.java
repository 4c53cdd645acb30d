/*
 * Tests the change-applying methods of the MyBatis-Plus service base through DemoUserService,
 * where each entity's ModelStatus selects insert, update or remove. Single changes and batches are
 * checked against the stored rows. Failures are checked too: a null status, a remove without an
 * id, an empty batch, and a batch whose remove targets a missing row, which must roll back the
 * whole batch.
 */
package io.github.vellezo.core.app;

import io.github.vellezo.core.enums.ModelStatus;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.annotation.DirtiesContext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A fresh context: MyBatis-Plus batches use the session factory of the context that started last.
 */
@SpringBootTest(classes = TestApplication.class)
@DirtiesContext(classMode = DirtiesContext.ClassMode.BEFORE_CLASS)
class BaseServiceImplTest {

    @Autowired
    private DemoUserService service;

    /**
     * Builds a change record. A null id lets the database assign one on insert, as IdType.AUTO on
     * DemoUser declares.
     */
    private static DemoUser user(ModelStatus status, Long id, String name) {
        DemoUser user = new DemoUser();
        user.setModelStatus_(status);
        user.setId(id);
        user.setName(name);
        return user;
    }

    @Test
    void applyChangeFollowsModelStatus() {
        // The add writes the generated id back into the entity, and the later steps rely on that
        // id.
        DemoUser added = user(ModelStatus.add, null, "ann");
        assertTrue(service.applyChange(added));
        assertEquals("ann", service.getById(added.getId()).getName());

        assertTrue(service.applyChange(user(ModelStatus.update, added.getId(), "bob")));
        assertEquals("bob", service.getById(added.getId()).getName());

        assertTrue(service.applyChange(user(ModelStatus.remove, added.getId(), null)));
        assertNull(service.getById(added.getId()));

        // A null status selects no operation and ends in an exception.
        assertThrows(RuntimeException.class, () -> service.applyChange(user(null, 1L, "x")));
        // A remove needs an id to target a row.
        assertThrows(RuntimeException.class, () -> service.applyChange(user(ModelStatus.remove, null, null)));
    }

    @Test
    void applyChangesBatchesInsertsUpdatesRemoves() {
        DemoUser keep = user(ModelStatus.add, null, "keep");
        DemoUser gone = user(ModelStatus.add, null, "gone");
        // Both generated ids are filled in, so the next batch can update keep and remove gone.
        assertTrue(service.applyChanges(Arrays.asList(keep, gone)));

        // One batch mixes all three statuses, and each entity is applied according to its own
        // status.
        DemoUser fresh = user(ModelStatus.add, null, "fresh");
        assertTrue(service.applyChanges(Arrays.asList(fresh,
                user(ModelStatus.update, keep.getId(), "kept"),
                user(ModelStatus.remove, gone.getId(), null))));
        assertEquals("fresh", service.getById(fresh.getId()).getName());
        assertEquals("kept", service.getById(keep.getId()).getName());
        assertNull(service.getById(gone.getId()));

        // An empty list is an error, not a successful no-op.
        assertThrows(RuntimeException.class, () -> service.applyChanges(Collections.emptyList()));

        // The remove of a missing id fails, so the insert before it is rolled back.
        assertThrows(RuntimeException.class, () -> service.applyChanges(Arrays.asList(
                user(ModelStatus.add, null, "lost"), user(ModelStatus.remove, gone.getId(), null))));
        // The "lost" entity was built inline with no reference kept, so the check scans every row
        // by name.
        assertTrue(service.list().stream().noneMatch(u -> "lost".equals(u.getName())));
    }
}

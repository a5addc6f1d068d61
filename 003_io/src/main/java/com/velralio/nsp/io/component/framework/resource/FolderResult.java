/*
 * Reshapes a FolderResource into a smaller JSON object under "result". folderName is written as
 * "name", the editable flag is dropped, and each entry keeps only its id, name and type. Jackson
 * reaches the private nested classes through their @JsonProperty fields.
 */
package com.velralio.nsp.io.component.framework.resource;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FolderResult {

    @JsonProperty("result")
    private SiteFolderResource result;

    public FolderResult(FolderResource result) {
        this.result = new SiteFolderResource(result);
    }

    private class SiteFolderResource {

        @JsonProperty("folderId")
        private String folderId;

        @JsonProperty("name")
        private String name;

        @JsonProperty("parentId")
        private String parentId;

        @JsonProperty("parentName")
        private String parentName;

        @JsonProperty("entries")
        private List<SiteEntryResource> entries;

        private SiteFolderResource(FolderResource folder) {
            this.folderId = folder.getFolderId();
            this.name = folder.getFolderName();
            this.parentId = folder.getParentId();
            this.parentName = folder.getParentName();
            // A null entry list stays null here rather than becoming empty.
            if (Objects.nonNull(folder.getEntries())) {
                this.entries = new ArrayList<>(folder.getEntries().size());
                folder.getEntries().forEach(e -> entries.add(new SiteEntryResource(e)));
            }
        }
    }

    private class SiteEntryResource {

        @JsonProperty("entryId")
        private String entryId;

        @JsonProperty("name")
        private String name;

        @JsonProperty("type")
        private String type;

        private SiteEntryResource(EntryResource entry) {
            this.entryId = entry.getEntryId();
            // entryName becomes "name". Extension, parentId, editable and properties are not
            // carried over.
            this.name = entry.getEntryName();
            this.type = entry.getType();
        }
    }
}

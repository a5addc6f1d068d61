/*
 * Jackson-mapped folder with its parent, an editable flag and its entries. clone gives the copy an
 * entry list of its own.
 */
package com.velralio.nsp.io.component.framework.resource;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Getter
@Setter
public final class FolderResource implements Cloneable {

    @JsonProperty("folderId")
    private String folderId;

    @JsonProperty("folderName")
    private String folderName;

    @JsonProperty("parentId")
    private String parentId;

    @JsonProperty("parentName")
    private String parentName;

    @JsonProperty("editable")
    private Boolean editable;

    @JsonProperty("entries")
    private List<EntryResource> entries;

    @Override
    public FolderResource clone() {
        try {
            FolderResource copy = (FolderResource) super.clone();
            // Each entry is cloned into a new list of matching size, and a null list stays null.
            // EntryResource.clone copies fields only, so property lists are still shared.
            if (entries != null) {
                copy.setEntries(new ArrayList<>(entries.size()));
                entries.forEach(entry -> copy.entries.add(entry.clone()));
            }
            return copy;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

/*
 * Jackson-mapped file reference holding an identifier, a name and a parent identifier. clone
 * copies the fields and rethrows any failure as an unchecked exception.
 */
package com.velralio.nsp.io.component.framework.resource;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Getter
@Setter
public final class FileResource implements Cloneable {

    @JsonProperty("fileId")
    private String fileId;

    @JsonProperty("fileName")
    private String fileName;

    @JsonProperty("parentId")
    private String parentId;

    @Override
    public FileResource clone() {
        // All three fields are strings, so sharing them through the field copy leaves nothing that
        // can change.
        try {
            FileResource copy = (FileResource) super.clone();
            return copy;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

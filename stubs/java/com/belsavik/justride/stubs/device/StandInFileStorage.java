/*
 * Files live at root/folder/fileName: a missing one reads as null, writing null deletes it, and an
 * IOException returns an Error result.
 */
package com.belsavik.justride.stubs.device;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.platform.storage.PlatformFileStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the app's private file storage: files in a folder on disk.
 */
public class StandInFileStorage implements PlatformFileStorage {

    private final Path root;

    public StandInFileStorage(final Path root) {
        this.root = root;
    }

    @Override
    public Result<String> read(final String folder, final String fileName) {
        final Path file = root.resolve(folder).resolve(fileName);
        try {
            return new Result<>(Files.exists(file) ? Files.readString(file) : null, null);
        } catch (IOException e) {
            return new Result<>(null, new Error("storage", 100, e.toString(), null));
        }
    }

    @Override
    public Result<Void> write(final String folder, final String fileName, final String content) {
        final Path file = root.resolve(folder).resolve(fileName);
        try {
            if (content == null) {
                Files.deleteIfExists(file);
            } else {
                Files.createDirectories(file.getParent());
                Files.writeString(file, content);
            }
            return new Result<>(null, null);
        } catch (IOException e) {
            return new Result<>(null, new Error("storage", 100, e.toString(), null));
        }
    }
}

/*
 * Subclasses FileProvider without changes, inheriting all of its file-sharing behavior.
 */
package com.bravanex.team.base;

import androidx.core.content.FileProvider;

public class MineFileProvider extends FileProvider {
}

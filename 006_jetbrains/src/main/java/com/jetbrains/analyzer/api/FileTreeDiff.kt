/*
 * Describes how one file hierarchy changed into another as four lists of added, deleted, moved and
 * modified nodes, with file contents carried as raw bytes.
 */
package com.jetbrains.analyzer.api

/**
 * The difference between hierarchy of files.
 */
data class FileTreeDiff(
    val added: List<AddedNode>,
    val deleted: List<DeletedNode>,
    val moved: List<MovedNode>,
    val modified: List<ModifiedNode>
) {
    data class AddedNode(val url: FileUrl, val content: ByteArray) {
        /**
         * The default data class equality would compare the ByteArray by reference, so this
         * override compares the bytes with contentEquals.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            if (other !is AddedNode) return false
            if (url != other.url) return false
            if (!content.contentEquals(other.content)) return false
            return true
        }

        /**
         * Combines the url hash and the content hash with multiplier 31, so equal contents give
         * equal hashes.
         */
        override fun hashCode(): Int {
            return 31 * url.hashCode() + content.contentHashCode()
        }
    }

    /**
     * Holds only the URL, since a deletion carries no content.
     */
    @JvmInline
    value class DeletedNode(val url: FileUrl)

    data class MovedNode(val from: FileUrl, val to: FileUrl)

    data class ModifiedNode(val url: FileUrl, val oldContent: ByteArray, val newContent: ByteArray) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            if (other !is ModifiedNode) return false
            if (url != other.url) return false
            if (!oldContent.contentEquals(other.oldContent)) return false
            if (!newContent.contentEquals(other.newContent)) return false
            return true
        }

        override fun hashCode(): Int {
            // Folds the url, old content and new content hashes in that order with multiplier 31,
            // matching the content-based equals.
            return 31 * (31 * url.hashCode() + oldContent.contentHashCode()) + newContent.contentHashCode()
        }
    }
}

package activities

/**
 * Class which contains all data for the recycler view
 *
 * @param folderName is the folder name
 * @param folderPath as the full path
 */
data class Folder(
        val folderName: String,
        val folderPath: String,
        var isSelected : Boolean
)

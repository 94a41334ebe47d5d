package unnamed;

// Provides base functionality for game entities

public abstract class Entity {
	public static final int ENTITY_TARGET = 4;
	
	public boolean active;
	public Vector2 position;
	
	/**
	 * The position is created here, so subclass constructors can use it at once. The entity stays
	 * inactive until spawned.
	 */
	public Entity() {
		position = new Vector2();
		active = false;
	}
}

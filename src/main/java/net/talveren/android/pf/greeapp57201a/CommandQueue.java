/*
 * Runs a buffer of int commands: the constructor sizes it once from GetQueueSize, and
 * executeCommands gets the count to process from GetCommandSize, which receives the buffer.
 */
package net.talveren.android.pf.greeapp57201a;

public class CommandQueue {
	
	public static native int GetCommandSize( int[] cmdQueue );
	public static native int GetQueueSize( );
	
	final void executeCommands(){
		
		commandCount = GetCommandSize(commands);

		int pos = 0;
		while(pos < commandCount){
		
			switch(commands[pos]){
			case 1:
				pos++;
				break;
			default:
				// Codes 100 to 299 go to CommandDispatcher, which returns the next position and
				// must move pos forward or the loop never ends; other codes, 1 included, take one
				// int.
				if( (commands[pos] >= 100) && (commands[pos] < 300) ){
					pos = CommandDispatcher.dispatchCommand( commands, pos );
				} else {
					pos++;
				}
				break;
			}
			
		}

    }
	
	CommandQueue() {
		
		queueSize = GetQueueSize( );
		commands  = new int[queueSize];
		
	}

	int queueSize;
    int commandCount;
    
    int[] commands;
    
}

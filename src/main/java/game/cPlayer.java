/*
 * Holds one footballer's state and advances it by one tick per Update call. Update first lets the
 * player decide: Human reads the key map for the team's controlled outfielder, Goal runs the
 * keeper, and AI runs a state machine for everyone else unless a kickoff (_gs._engage) is pending.
 * Those routines mostly pick a facing (_dir) and a _run flag through Go_XY. Update then clamps the
 * position, steps the player, drives the animation, scrolls the view for the ball carrier, keeps
 * the ball at their feet, and calls Catch_Ball when a free player comes within 20 pixels.
 * Everything shared between players lives in GameScreen: the ball, both squads, the key map,
 * scroll offsets and the possession flag _cpuBall. Init must run before the first Update to place
 * the player.
 */
package game;

public class cPlayer
{
	/* constant files */
	final static int	X_MIN		= 15, X_MAX		= 1185, Y_MIN		= 20, Y_MAX		= 595;
	/**
	 * These values overlap (LEFT and MIDDLE are both 2, STOP and FRONT both 0), so each constant
	 * is only compared within its own role: animation, pass side, direction or post.
	 */
	final static byte	STOP		= 0, BACK		= 1, LEFT		= 2, MIDDLE	= 2, FRONT	= 0;
	/**
	 * Direction codes 0 to 7 go round from DOWN, with LEFT = 2 from the line above; they index
	 * GameScreen.ANGLE and pick animation frames.
	 */
	final static byte	DOWN		= 0, DLEFT	= 1, ULEFT	= 3, UP		= 4, URIGHT	= 5, RIGHT	= 6, DRIGHT	= 7;
	/**
	 * Each run animation equals 1 + direction, which is how Update computes _anim while running,
	 * e.g. RIGHT 6 gives RUN_RIGHT 7.
	 */
	final static byte	RUN_DOWN	= 1, RUN_DLEFT	= 2, RUN_LEFT = 3, RUN_ULEFT = 4, RUN_UP	 = 5, RUN_URIGHT	= 6, RUN_RIGHT	= 7, RUN_DRIGHT = 8;
	/**
	 * AI states kept in _state for outfield players; the keeper reuses _state for the G_ values
	 * instead.
	 */
	final static byte	STATIC		= 0, ATTACK	= 1, DEFEND	= 2, TOWARD_GOAL = 3, SUPPORT	 = 4, BALL	= 5, TRY_SHOOT	= 6;
	final static byte	PRESSING	= 7, SLIDE		= 8, WAIT		= 9, DRIBBLE	 = 10;
	final static byte	TEAM		= 0, CPU		= 1;
	/**
	 * Animation ids that follow STOP and the eight run animations; they go into _anim, so sharing
	 * numbers with WAIT and DRIBBLE causes no clash.
	 */
	final static byte	JUMP		= 9, TACKLE		= 10, FALL	= 11, PASS	= 12, SHOOT = 13;
	/**
	 * Post values set by the constructor; a midfielder gets MIDDLE, which is 2.
	 */
	final static byte	GOAL		= 0, DEFENDER = 1, ATTACKER = 3;
	/**
	 * Keeper states; STATIC, which Catch_Ball and Reset write, equals G_NORMAL.
	 */
	final static byte	G_NORMAL	= 0, G_CENTER = 1, G_DIVE = 2, G_BALL = 3, G_PASS = 4, G_SHOOT = 5;
	/**
	 * Dive side kept in _dive; only G_UP and G_DOWN are tested, and any other value draws the
	 * centred pose.
	 */
	final static byte	G_UP		= 0, G_STRESS = 1, G_DOWN = 2;
	final static short	GR_W		= 1200, GR_H	= 600;
	/**
	 * Indexed by _gs._diff, so the difficulty must be 0 to 2. With 10 the player rises 2 px per
	 * tick while _cptAnim is 1 to 9 (peak 18), then sinks back to 0.
	 */
	final static byte	JUMP_LENGTH[]=	{10,8,6};
	
	/**
	 * Defensive (x,y) pairs indexed by _num*2. The CPU mirrors x as GR_W - x, so CPU player 2 goes
	 * to (950,330).
	 */
	final static int[] 	POS_DEF		= { 55,330, 170,174, 250,330, 155,500, 410,236, 410,418 };
	/**
	 * Attacking shape, same pair layout and mirroring as POS_DEF.
	 */
	final static int[] 	POS_ATT		= { 55,330, 410,236, 748,292, 410,418, 856,152, 878,450 };
	/**
	 * Kickoff layout for the side taking the kickoff; players 4 and 5 stand at midfield, one above
	 * the other.
	 */
	final static int[] 	POS_ENG		= {  55,330, 282,174, 405,330, 268,500, 600,286, 600,365 };
	
	
	/* redirection */
	GameScreen	_gs;

	/**
	 * Millisecond time of the keeper's catch, used for the 3 s CPU and 6 s human release timeouts.
	 */
	long		_catchTime;
	/**
	 * Edge the off-screen arrow points to: 0 left, 1 top, 2 right, 3 bottom.
	 */
	int			_arrow;
	int			_arrowX;
	int			_arrowY;
	/**
	 * Recomputed in every Update; AI, Goal and Tackle compare it with thresholds from 15 to 70.
	 */
	int			_distToBall;
	/**
	 * Compared with 45, 50 and 60 in AI to choose between shooting, running, dribbling and
	 * passing.
	 */
	int			_distToFoe;
	int			_frame;
	
	/* integer (4octets) */
	int			_posX;
	int			_posY;
	/**
	 * Height above ground, raised only by the jump; a carrier higher than 2 cannot be tackled by
	 * the CPU.
	 */
	int			_posZ;
	/**
	 * TEAM (0) or CPU (1), also used as a number: the keeper holds the ball at _posX + 14 -
	 * 28*_team.
	 */
	int			_team;
	
	byte		_anim;
	/**
	 * Oscillating aim offset in steps of 3 while a human charges a shot.
	 */
	byte		_angleVar;
	byte		_cptAnim;
	/**
	 * Non-zero while the keeper plays the catch animation; AI treats keeper 0 with a count above 0
	 * as holding the ball.
	 */
	byte		_cptCatch;
	/**
	 * Ticks a CPU kickoff taker has held the ball; above 15 it is forced into a back pass.
	 */
	byte		_cptEngage;
	byte		_cptFall;
	byte		_cptPress;
	byte		_cptWait;
	byte		_cptPass;
	byte		_cptShoot;
	byte		_cptDribble;
	byte		_cptDive;
	byte		_dir;
	byte		_dive;
	/**
	 * State that WAIT switches to once its delay ends.
	 */
	byte		_nextState;
	byte		_num;
	byte		_poste;
	/**
	 * Outfield players keep an AI state here and the keeper a G_ state, so writes of STATIC reset
	 * either kind.
	 */
	byte		_state;
	/**
	 * Delay threshold for WAIT, recomputed from the difficulty on every WAIT tick.
	 */
	byte		_wait;
	
	boolean		_ball;
	boolean		_closestToBall;
	boolean		_frontTeamate;
	boolean		_fall;
	boolean		_human;
	boolean		_jump;
	boolean		_onScreen;
	boolean		_pass;
	boolean		_run;
	boolean		_shoot;
	boolean		_tackle;
	/**
	 * Direction flag for the shot-aim swing in Human and for the up or down diagonal in DRIBBLE.
	 */
	boolean		_varUp;
	boolean 	_zoneBall;

	/* Construct */
	public cPlayer( GameScreen gs, byte num, int team)
	{
		// initialiser
		_gs = gs;
		_team = team;
		_num = num;
		// poste offensif ou defensif ou milieu
		switch ( _num )
		{
			case 0:
				_poste = GOAL;
				break;
	
			case 1:
			case 3:
				_poste = DEFENDER;
				break;
		
			case 2:
		        _poste = MIDDLE;
				break;
		
			case 4:
		    case 5:
		    	_poste = ATTACKER;
		    	break;
		}
	}
	
	/* AI: Artificial Intelligence */
	void AI()
	{
		// When either keeper (index 0) holds the ball or is catching it, everyone takes shape
		// instead of running the state machine: the keeper's side goes to POS_ATT and the other
		// side to POS_DEF, mirrored for the CPU. Returning here leaves _state unchanged.
		if ( _gs._team[0]._ball || ( _gs._team[0]._cptCatch > 0 ) || _gs._cpu[0]._ball || ( _gs._cpu[0]._cptCatch > 0 ) )
		{
			// UN GARDIEN A LA BALLE
			if(_gs._team[0]._ball || (_gs._team[0]._cptCatch>0))
			{
				if ( _team==CPU ) Go_XY(GR_W-POS_DEF[_num*2],POS_DEF[_num*2+1]);
				else Go_XY( POS_ATT[_num*2], POS_ATT[_num*2+1]);
			}
			else
			{
				if ( _team==CPU ) Go_XY(GR_W-POS_ATT[_num*2],POS_ATT[_num*2+1]);
				else Go_XY( POS_DEF[_num*2], POS_DEF[_num*2+1]);
			}
	    	return;
		}
		
		// TEMPS DE JEU:PARTIE
		switch ( _state )
		{
			// Re-reads possession each time it is entered; Catch_Ball resets every player to
			// STATIC, so a change of possession flips each side between ATTACK and DEFEND.
			case STATIC:
				_run = false;
				if( (_gs._cpuBall && (_team==CPU)) || (!_gs._cpuBall && (_team==TEAM)) ) 
					_state = ATTACK;
				else _state = DEFEND;
				break;
			
			// POUR UNE EQUIPE
	    	case ATTACK:
	    		// CPU side: on a free ball only the closest player chases and the rest go to
	    		// attack spots. Otherwise the carrier switches to BALL, attackers to TOWARD_GOAL
	    		// and the midfielder to SUPPORT.
	    		if ( _team==CPU )
		    	{
			    	if ( _gs._ball._free )
			    	{
				    	if ( _closestToBall )
						{
							Go_XY(_gs._ball._realX,_gs._ball._realY);
							break;
		    			}
		    			else Go_XY(GR_W-POS_ATT[_num*2],POS_ATT[_num*2+1]);							
						break;
		    		}
		    		else if ( _ball )
			    	{
			    		_state = BALL;
				    	break;
		    		}
		    		else if ( _poste == ATTACKER )
		    		{
			    		// Aller vers le but
			    		_state = TOWARD_GOAL;
			    		break;
		    		}
		    		else if ( _poste == MIDDLE )
		    		{
			    		// Soutenir le porteur
			    		_state = SUPPORT;
			    		break;
		    		}
		    		else Go_XY(GR_W-POS_ATT[_num*2],POS_ATT[_num*2+1]);
	    		}
				else
				{
			    	// Team side: the closest player chases a free ball only below EXPERT, and no
			    	// team player switches to BALL.
			    	if ( _gs._ball._free ){
				    	if ( _closestToBall && (_gs._diff<GameScreen.EXPERT) ) Go_XY(_gs._ball._realX,_gs._ball._realY);
				    	else Go_XY( POS_ATT[_num*2], POS_ATT[_num*2+1]);
				    	break;
			    	}
			    	else if ( _poste == ATTACKER )
			    	{
		        		// Aller vers le but
		        		_state = TOWARD_GOAL;
		        		break;
		    		}
		    		else if ( _poste == MIDDLE ){
		        		// Soutenir le porteur
		        		_state = SUPPORT;
						break;
		    		}
		    		else Go_XY( POS_ATT[_num*2], POS_ATT[_num*2+1]);
	    		}
	    		break;
	    
			case DEFEND:
				// Inside the ball's zone the CPU passes through WAIT before PRESSING, which adds a
				// difficulty-based delay, while the team presses at once; outside the zone both
				// return to defensive spots.
				if ( _zoneBall )
				{
					if ( _team==CPU )
					{
						// ATTAQUE OPPOSEE
						if ( _gs._ball._free )
						{
							if ( _closestToBall )
							{
								Go_XY(_gs._ball._realX,_gs._ball._realY);
								break;
							}
							else Go_XY( GR_W-POS_DEF[_num*2],POS_DEF[_num*2+1]);
							break;
						}
						else
						{
							_state = WAIT;
							_nextState = PRESSING;
							break;
						}
					}
					else
					{
						// ATTAQUE OPPOSEE EN FCT DE NOTRE POS.
						if ( _gs._ball._free )
						{
							if ( _closestToBall && _gs._diff<GameScreen.EXPERT )
								Go_XY(_gs._ball._realX,_gs._ball._realY);
							else Go_XY( POS_DEF[_num*2], POS_DEF[_num*2+1]);
							break;
						}
						else _state = PRESSING;
					}
				}
				else
				{
					if ( _team==CPU )	Go_XY(GR_W-POS_DEF[_num*2],POS_DEF[_num*2+1]);
					else Go_XY(  POS_DEF[_num*2],POS_DEF[_num*2+1]);
				}
				break;
	    
			case TOWARD_GOAL:
		    	// VERS LE BUT EN ATTAQUE
				if ( _team==CPU)
				{
					// A CPU runner who has received the ball hands over to the BALL decisions.
					if ( _ball ) _state = BALL;
					else Toward_Goal();
				}
		        else Toward_Goal();
		        break;
		    	
		    case SUPPORT:
				if ( _team==CPU && _gs._ball._free && _closestToBall )
				{
					Go_XY(_gs._ball._realX,_gs._ball._realY);
				}
				else if ( _team==CPU )
				{
					if (_ball)	_state=BALL;
					else Support();
				}
				else
				{
					// ATTAQUE OPPOSEE EN FCT DE NOTRE POS.
		        	if ( _gs._ball._free && _closestToBall && (_gs._diff<GameScreen.EXPERT) ) Go_XY(_gs._ball._realX,_gs._ball._realY);
		        	else Support();
		    	}
				break;
		    	
			// Only the CPU plays out BALL; a team player drops back to STATIC at once.
			case BALL:
				// LE CPU A LA BALLE
				if ( _team==TEAM )
				{
					_state = STATIC;
					return;
				}
		    	if ( _poste==ATTACKER )
		    	{
		    		// With more than 50 px of space a CPU attacker at x <= 800, near the left goal
		    		// the CPU attacks, tries to shoot after a WAIT; farther out it runs at goal
		    		// and pauses only on a Random(20) draw of 19.
		    		if ( _distToFoe > 50 )
		    		{
		    			if ( _posX <= 800 )
		    			{
		    				_state = WAIT;
		    				_nextState = TRY_SHOOT;
		    			}
		    			else if ( _gs._ball.Random(20)==19 )
		    			{
		    				_state = WAIT;
		    				_nextState = BALL;
		    			}
		    			else Target_Goal();
		    		}
		    		else if ( _gs._ball.Random(5)<2 ) { _state = DRIBBLE; _cptDribble = 0; }
		    		else if ( _frontTeamate && _gs._ball.Random(3)<2 ) _gs.Cpu_Pass(_num,FRONT);
		    		else _gs.Cpu_Pass(_num,BACK);
		    	}
		    	else if ( _poste==MIDDLE )
		    	{
		    		if ( _distToFoe > 60 )
		    		{
		    			if ( _gs._ball.Random(20)==19 )
		    			{
		    				_state = WAIT;
		    				_nextState = BALL;
		    			}
		    			else Target_Goal();
		    		}
		    		else if ( !_gs._teamWin && (!_gs._draw || _gs._time>=60) )
		    		{
		    			if( _gs._ball.Random(3)<1 ) { _state = DRIBBLE; _cptDribble = 0; }
		    			else if( _frontTeamate && _gs._ball.Random(3)<2 ) _gs.Cpu_Pass(_num,FRONT);
		    			else if( _gs._ball.Random(3)<2 ) _gs.Cpu_Pass(_num,BACK);
		    			else _state = TRY_SHOOT;
		    		}
		    		else _state = TRY_SHOOT;
		    	}
		    	else if ( _poste==DEFENDER )
		    	{
		    		// x > 600 is the CPU's own half, since its spots are mirrored from GR_W; there
		    		// a defender with room runs at goal, while from the other half it always
		    		// passes.
		    		if ( _posX > 600 )
		    		{
		    			if (_distToFoe>50 ) Target_Goal();
		    			else if ( !_gs._teamWin && (!_gs._draw || _gs._time>=60) )
		    			{
		    				if( _frontTeamate && (_gs._ball.Random(2)<1)) _gs.Cpu_Pass(_num,FRONT);
		    				else _gs.Cpu_Pass(_num,BACK);
		    			}
		    			else
		    			{
		    				if( _frontTeamate ) _gs.Cpu_Pass(_num,FRONT); 
		    				else _gs.Cpu_Pass(_num,BACK);
		    			}
		    		}
		    		else
		    		{
		    			if( _frontTeamate ) _gs.Cpu_Pass(_num,FRONT); 
		    			else _gs.Cpu_Pass(_num,BACK);
		    		}
		    	}
				break;
			
		    case TRY_SHOOT:
				if ( _team==TEAM )
				{
					_state = STATIC;
					return;
				}
				// Defenders leave TRY_SHOOT without acting and stay in it.
				if ( ( _poste!=ATTACKER ) && ( _poste!=MIDDLE ) ) break;
				// DANS LA SURFACE ADVERSE
            	if ( (_posX<=GameScreen.SHOOT_X) && (_posY>=GameScreen.SHOOT_Y_MIN) && (_posY<=GameScreen.SHOOT_Y_MAX))
            	{
            		if(_distToFoe>45){
            			_gs.Cpu_Shoot(_num);
            			break;
            		}
            		// Under pressure inside the shooting area, the threshold on Random(5) rises
            		// from 2 to 3 when _teamWin is set.
            		if ( _gs._ball.Random(5) < 2 + ( _gs._teamWin ? 1 : 0 ) ) _gs.Cpu_Shoot(_num); 
            		else { _gs.Cpu_Pass(_num,BACK); }
            		break;
            	}
            	else
            	{
            		if( _distToFoe > 60 ) {Target_Goal();break;}
            		else
            		{
            			if( _gs._ball.Random(6) < 3){Target_Goal(); break;}
            			else
            			{
            				if( _frontTeamate ) _gs.Cpu_Pass(_num,FRONT);
            				else _gs.Cpu_Pass(_num,BACK);
            				break;
            			}
            		}
            	}
	    	
		    // Leaves PRESSING for STATIC once the ball is outside this player's zone.
		    case PRESSING:
		    	// BALLE LIBRE
		    	if ( _gs._ball._free && _closestToBall )
		    	{
		    		if ( _team==CPU )
		    		{
		    			Go_XY(_gs._ball._realX,_gs._ball._realY);
		    			break;
		    		}
		    		if ( _team==TEAM && _gs._diff<GameScreen.EXPERT )
		    		{
		    			Go_XY(_gs._ball._realX,_gs._ball._realY);
		    			break;
		    		}
		    	}
		    	if ( ( _poste==MIDDLE ) || ( _poste==DEFENDER ) )
		    	{
		    		if ( _zoneBall )
		    		{
		    			if ( _closestToBall )
		    			{
		    				Press();
		    				// _cptPress counts ticks spent within 70 px and wraps at 20, so the
		    				// slide chance is drawn at the 5th, 25th, 45th... tick; it resets
		    				// whenever the player is farther away.
		    				if ( _distToBall < 70 )
		    				{
		    					_cptPress++;
		    					if ( _cptPress==5 && _gs._ball.Random(3)<2 ) _state = SLIDE;
		    					if ( _cptPress>=20 ) _cptPress = 0;
		    				}
		    				else _cptPress = 0;
		    			}
		    			else Press();
		    		}
		    		else _state = STATIC;
		    	}
		    	else if ( _poste==ATTACKER )
		    	{
		    		if ( _zoneBall )
		    		{
		    			if ( _closestToBall )
		    			{
		    				Press();
		    				if ( _distToBall < 50 )
		    				{
		    					_cptPress++;
		    					// Attackers start counting only within 50 px and pass the draw
		    					// with Random(3) < 1 rather than < 2.
		    					if ( _cptPress==5 && _gs._ball.Random(3)<1 ) _state = SLIDE;
		    					if ( _cptPress>=20 ) _cptPress = 0;
		    				}
		    				else _cptPress = 0;
		    			}
		    			else Press();
		    		}
		    		else _state = STATIC;
		    	}
		    	break;
		    
			case SLIDE:
				//TACLE ET RECUPERATION
				if ( _gs._ball._free )
				{
					if ( _team==CPU )
					{
						Go_XY(_gs._ball._realX,_gs._ball._realY);
						break;
					}
					if ( _team==TEAM && _gs._diff<GameScreen.EXPERT )
					{
						Go_XY(_gs._ball._realX,_gs._ball._realY);
						break;
					}
				}
				// Tackle keeps approaching until within 45 px; after that Update animates the
				// tackle.
				if ( _zoneBall ) Tackle();
				else _state = STATIC;
				break;
	      
			case WAIT:
				// ATTENTE AVANT L'ETAT SUIVANT SELON LA DIFFICULTE
				_cptWait++;
				// The counter is raised before the test, so the switch comes on the 16th tick for
				// AMATEUR, the 9th for PRO and the 1st otherwise.
				if ( _gs._diff == GameScreen.AMATEUR ) _wait = 15;
		    	else if ( _gs._diff == GameScreen.PRO ) _wait = 8;
		    	else _wait = 0;
		    	if ( _cptWait > _wait )
		    	{
		    		_cptWait = 0;
		    		_state = _nextState;
		    	}
		    	break;
			
			 //DRIBBLE ATTAQUE
		    case DRIBBLE:
		    	_run = true;
		    	// The first dribble tick picks a side: within 50 px of the bottom edge it goes up,
		    	// within 50 of the top it goes down, otherwise at random.
		    	if ( _cptDribble == 0 )
		    	{
		    		if(_posY>=GR_H-50) _varUp = true;
		    		else if (_posY<=50) _varUp = false;
		    		else if( _gs._ball.Random(2)==0 ) _varUp = false;
		    		else _varUp = true;
		    	}
		    	// The dribble always heads left, the CPU's attacking direction: diagonal on ticks
		    	// 0 to 10 and 21 to 30, straight on 11 to 20, then back to BALL when the count
		    	// passes 30.
		    	if ( (_cptDribble > 10) && (_cptDribble <= 20) ){ _dir = LEFT; }
		    	else if(_varUp) { _dir = ULEFT; } else { _dir=DLEFT;}
		    	if ( _cptDribble > 30)
		    	{
		    		_state=BALL;
		    	}
		    	_cptDribble++;
		    	break;
		    }
	}

	/* CATCH BALL	*/
	void Catch_Ball()
	{
		// un tacle du CPU ne prend pas la balle a un joueur en l'air
		if ( _tackle && ( _team==CPU ) )
		{
			// Stops before changing anything, so a CPU tackle leaves a team carrier who is more
			// than 2 px in the air alone.
			for( byte i=0 ; i<GameScreen.NB_P ; i++)
				if ( _gs._team[i]._ball && _gs._team[i]._posZ>2)return;
		}
		if( _tackle )
		{
			// A successful tackle knocks the carrier down; a team carrier also loses the ball and
			// has its shoot key reset to -1.
			if( _team==TEAM && _gs._cpuBall)
			{
				for ( byte i=0 ; i<GameScreen.NB_P ; i++ )
		    	{
					if ( _gs._cpu[i]._ball )
			    	{
						_gs._cpu[i]._fall = true;
						_gs._cpu[i]._cptFall = 0;
			    	}
		    	}
			}
			else if( _team==CPU && !_gs._cpuBall )
		    {
		    	for ( byte i=0 ; i<GameScreen.NB_P ; i++ )
		    	{
		    		if ( _gs._team[i]._ball )
			    	{
						_gs._team[i]._fall = true;
						_gs._team[i]._ball = false;
						_gs._team[i]._cptFall = 0;
						_gs._keyMap[GameScreen.KEY_NUM0]=-1;
			    	}
		    	}
			}
		}
		  
		// J'ai la balle!!!
		for ( byte i=0 ; i<GameScreen.NB_P ; i++ )
		{
			_gs._team[i]._ball = false;
			_gs._team[i]._shoot = false;
			_gs._cpu[i]._ball = false;
			_gs._cpu[i]._shoot = false;
			_gs._team[i]._state = STATIC;
			_gs._cpu[i]._state = STATIC;
		}
		_ball = true;
		//quelle equipe ?
		if( _team==CPU ) _gs._cpuBall= true;
		else{
			// A team catch makes the catcher the only human-controlled player.
			for ( byte i=0 ; i<GameScreen.NB_P ; i++ ) _gs._team[i]._human = false;
			_human = true;
			_gs._cpuBall = false;
			_gs._humanID = _num;
		}
		// Etat de la balle
		_gs._ball._state = 0;
		_gs._shoot = false;
	}

	/**
	 * Maps degrees to the nearest of eight 45-degree sectors with 90 as UP; for example 100 gives
	 * UP and 200 gives LEFT. Anything at or below 23, or above 338 (negatives included), gives
	 * RIGHT.
	 */
	byte Get_Dir(int angle)
	{
		byte dir=RIGHT;
		if ( ( angle > 23 ) &&( angle <= 338 ) )
		{
			if ( ( angle > 23 ) && ( angle <= 68 ) ) dir=URIGHT;
			else if ( ( angle > 68 ) && ( angle < 113 ) ) dir=UP;
			else if ( ( angle >= 113 ) && ( angle < 158 ) ) dir=ULEFT;
			else if ( ( angle >= 158 ) && ( angle < 203 ) ) dir=LEFT;
			else if ( ( angle >= 203 ) && ( angle < 248 ) ) dir=DLEFT;
			else if ( ( angle >= 248 ) && ( angle < 293 ) ) dir=DOWN;
			else if ( ( angle >= 293 ) && ( angle < 338 ) ) dir=DRIGHT;
		}
	    return dir;
	}

	/* Aller a Las Direction */
	void Go_XY(int x,int y)
	{
		// ARRIVE A DESTINATION
		if ( _gs._ball.Distance(x,y,_posX,_posY) < 20 )
		{
			_run = false;
			_anim = STOP;
			if ( _team == TEAM )	_dir = RIGHT;
			else _dir = LEFT;
			return;
		}
		// axe X
		_run = true;
		// Each axis has a 4 px dead zone. From (100,100) to target (200,103), x is short by more
		// than 4 while y is inside the zone, so the result is RIGHT. Only _dir and _run are set
		// here; Update applies the step.
		if ( _posX < x - 4 )
		{
			// axe Y
			if ( _posY < y - 4 ) _dir=DRIGHT;
			else if ( _posY > y + 4 ) _dir=URIGHT;
			else _dir=RIGHT;
		}
		else if ( _posX > x + 4 )
		{
			// axe Y
			if ( _posY < y - 4 ) _dir=DLEFT;
			else if ( _posY > y + 4 ) _dir=ULEFT;
			else _dir=LEFT;
		}
		else 
		{
			// axe Y
			if ( _posY < y - 4 ) _dir=DOWN;
			else if ( _posY > y + 4 ) _dir=UP;
			else _run = false;
		}
	}

	/* GARDIEN DE BUT */
	void Goal()
	{
		// Cleared each tick; set again only when the keeper actually moves, which decides the
		// running animation below.
		_run=false;
		
		// GERE L'IA DU GARDIEN DE BUT
    	switch ( _state )
      {
      	case G_NORMAL:
      		//Positionnement quand la balle n'est pas dans sa zone
      		if ( ( _team==TEAM && _gs._ball._posX <= 300 ) || ( _team==CPU && _gs._ball._posX > GR_W-300) ) _state = G_CENTER;
      		else
      		{
      			// Position initiale et retour a la position initiale
				if ( _posY > POS_DEF[1] + 1 ){ _posY -= 2; _run = true; }
				else if ( _posY < POS_DEF[1] - 1 ){ _posY += 2; _run = true; }
      		}
			break;

		case G_CENTER:
      		/* DANS SON CADRE */
      		if ( !_ball )
      		{
      			// Each "_team!=X || cond" term applies cond to one side only. Together they
      			// require a ball in flight, within 200 px of this keeper's goal line, moving
      			// toward that goal (angles 90 to 270 point left).
      			if ( ( _gs._ball._state != 0 )
      				&& ( _team!=TEAM || _gs._ball._realX<=200 )
      				&& ( _team!=CPU || _gs._ball._realX>=GR_W-200 )
      				&& ( _team!=TEAM || ( _gs._ball._angle > 90 && _gs._ball._angle < 270 ) )
      				&& ( _team!=CPU || _gs._ball._angle < 90 || _gs._ball._angle > 270 ) )
      			{
      				// C'EST Tiré!!!!
      				if ( _gs._ball._state==2 || _gs._ball._state==3 || _gs._ball._state==4 || _gs._ball._state==5 )
      				{
      					// A ball in state 2 that comes within 15 px is caught; any other shot
      					// aimed at the goal starts a dive.
      					if ( _distToBall < 15 && _gs._ball._state==2 )
      					{
      						// Je recupere la balle a la main
      						Catch_Ball();
      						_cptCatch = 1;
      						_run=false;
      						_catchTime = System.currentTimeMillis();
      					}
      					else if ( ( _team==TEAM && _gs._ball._angle > 90 && _gs._ball._angle < 270 ) || ( _team==CPU && ( _gs._ball._angle < 90 || _gs._ball._angle > 270 ) ) )
      					{
      						_state = G_DIVE;
      						_cptDive = 0;
      					}
      				}
      			}
      			else
      			{
      				// Deplacement dans le cadre ou recup balle si front ball faible
      				if(_gs._ball._realY<_posY && _posY>242)	{ _posY-=2; _run=true; }
      				else if(_gs._ball._realY>_posY && _posY<375)	{ _posY+=2; _run=true; }
      				if(_distToBall < 15)
      				{
      					// Je recupere la balle a la main
      					Catch_Ball();
      					_cptCatch = 1;
      					_run=false;
      					_catchTime = System.currentTimeMillis();
      				}
      			}
      		}
    	      	
    		// Balle sortie de la zone du gardien
    		if( _team==TEAM && _gs._ball._posX > 300 || (_team==CPU && _gs._ball._posX < GR_W-300) ) _state = G_NORMAL;
    		break;
    
    	case G_DIVE:
      		// Deplacement pour attendre la balle.
      		if(_posY<_gs._targetY-10){_dive=G_DOWN;_posY+=8;}
			else if (_posY>_gs._targetY+10){_dive=G_UP;_posY-=8;}
			else {_dive=G_CENTER;}
			_cptDive++;
			if ( _cptDive>15 ){_state=G_CENTER;_cptDive=0;}
    			
    		if ( _distToBall < 20 )
	      	{
    			// Je recupere la balle a la main
    			Catch_Ball();
    			_state = G_BALL;
    			_catchTime = System.currentTimeMillis();
			}
    		break;
    		
    	case G_BALL:
    		// Je garde la balle
    		// HUMAIN
      		if ( _human )
      		{
      			// Je degage ma passe
    		    if ( _gs._keyMap[GameScreen.KEY_NUM5] > 0 ){_gs._keyMap[GameScreen.KEY_NUM5] = -1;_state = G_PASS;_cptPass = 0;}
    		    // Je recupere l'action shoot
    			else if( _gs._keyMap[GameScreen.KEY_NUM0] > 0 || (System.currentTimeMillis()-_catchTime>6000) ){ _gs._keyMap[GameScreen.KEY_NUM0]=-1; _state = G_SHOOT; _cptShoot=0;  }
    			// Deplacement dans le cadre
		    	if ( ( ( _gs._keyMap[GameScreen.KEY_UP] > 0 ) || (_gs._keyMap[GameScreen.KEY_NUM2] > 0) ) && _posY > 242 )
      			{
      				_posY -= 2; _run = true; _gs._scrollY-=2;
      			}
      			else if ( ( (_gs._keyMap[GameScreen.KEY_DOWN] > 0) || (_gs._keyMap[GameScreen.KEY_NUM8] > 0) ) && _posY < 375 )
      			{
      				_posY += 2; _run = true; _gs._scrollY+=2;
      			}
    		}
    		//CPU
    		else
    		{
    			//REFLECHIS: passe ou degagement
    			if( (System.currentTimeMillis()-_catchTime) > 3000 )
    			{
    				if( _gs._ball.Random(2)==1 ) {_state=G_PASS;_cptPass=0;}
    				else{_state=G_SHOOT;_cptShoot=0;}
    			}
    		}
    		// Keeps the ball in the keeper's hands every tick: 14 px toward the pitch, 17 px up,
    		// with the screen y lifted by the height.
    		_gs._ball._state=0;
    		_gs._ball._frame=4;
    		_gs._ball._realX=_posX+14-28*_team;
    		_gs._ball._realY=_posY;
    		_gs._ball._realZ=17;
    		_gs._ball._posX=_gs._ball._realX;
    		_gs._ball._posY=_gs._ball._realY-_gs._ball._realZ;
			break;

		case G_PASS:
    		//Faire une passe au joueur proche le plus en front
	    	// delay de preparation à la passe et à la garde de balle
	    	_cptPass++;
	    	// The pass leaves on the 5th tick, which gives the wind-up frames time to play.
	    	if ( _cptPass > 4 )
	    	{
		    	// Calcul de la passe
	    		if ( _team == TEAM )
	    		{
	    			// The team keeper's target depends on its half: above y 270 Choose_passID(1),
	    			// otherwise Choose_passID(2).
	    			if(_posY<270 ) _gs.Choose_passID(1);
	    			else _gs.Choose_passID(2);
	    		}
	    		else _gs.Cpu_Pass(_num,FRONT);
		    	
			    // Etat de la balle
				if(_gs._passPower>=GameScreen.POWER_MAX)_gs._passPower=GameScreen.POWER_MAX;
				_gs._ball._state = 6;
				_gs._ball.Begin_Move(_gs._passPower,_gs._passAngle);
				_ball = false;
				_state = G_NORMAL;
				_cptPass = 0;
			}
			break;
    		
	    case G_SHOOT:
	    	//Degagement au pied
		    _cptShoot++;
		    if(_cptShoot > 4)
		    {
		    	// Calcul du tire
				if(_team==TEAM)_gs._shootAngle=0;
				else _gs._shootAngle=180;
				// A clearance goes straight upfield (0 degrees for TEAM, 180 for CPU) with power
				// 50 + Random(10), as ball state 7.
				_gs._shootPower=50+_gs._ball.Random(10);
	    		// Etat de la balle
	    		_gs._ball._state = 7;
	    		_gs._ball.Begin_Move(_gs._shootPower,_gs._shootAngle);
		      	_ball = false;
		      	_state = G_NORMAL;
		      	_cptShoot = 0;
		      	if(_team==TEAM) _gs.Change_humanID( 2 );
		    }
    		break;
      }
      
      // cage de but
      if(_posY>375){_posY=375;_run=false;}
      if(_posY<242){_posY=242;_run=false;}
     
      	
      // ANIMATION
      if ( _run )
      {
    	  // anim
	      _anim = 0;
	      _frame = (_gs._cptMain%4)/2;
      }
      else if(_cptCatch>0)
      {
    	  // je recupere la balle
    	  _cptCatch++;
    	  // The count starts at 1, so G_BALL begins after five idle ticks.
    	  if(_cptCatch>5){ _cptCatch=0; _state=G_BALL; }
    	  _anim = 2;
    	  _frame = 1;
      }
      else if(_cptPass>0)
      {
    	  // je degage et je passe
    	  _anim = 2;
    	  // _cptPass 1 to 4 gives frames 2, 2, 3, 3; on the 5th tick the pass fires and the count
    	  // is back at 0.
    	  _frame = 2+(_cptPass/3);
      }
      else if(_cptShoot>0)
      {
    	  // je degage et je shoot
    	  _anim = 2;
    	  _frame = 5-(_cptShoot/3);
      }
      else if(_state==G_DIVE)
      {
    	  // je plonge
	      if(_dive==G_UP){ _anim = 1; _frame = 0; }
	      else if(_dive==G_DOWN){ _anim = 1; _frame = 4; }
	      else { _anim = 2; _frame = 0; }
      }
      else
      {
    	  // en attente
    	  _anim = 1;
    	  _frame = 2;
      }
	}

    /* HUMAIN */
    void Human()
    {
    	
      	// Written every tick so GameScreen always knows the controlled player.
      	_gs._humanID = _num;
      	// While the CPU keeper holds the ball, input is ignored and the player jogs back to its
      	// defensive spot.
      	if ( _gs._cpu[0]._ball || ( _gs._cpu[0]._cptCatch > 0 ) ) 
      	{
      		Go_XY( POS_DEF[_num*2], POS_DEF[_num*2+1]);
      		return;
      	}
      	
      	// Running is the default; the direction block below clears _run when no direction key is
      	// held.
      	if(!_gs._engage) _run = true;
		if ( _tackle ) return;
		
		/* Key holding */
		// touches de passe
		if ( ( _gs._keyMap[GameScreen.KEY_NUM5] > 0 ) || ( _gs._keyMap[GameScreen.KEY_OK] > 0) )
		{
	    
			// le joueur passe la balle
			if ( _ball )
	      	{
	    		_run = false;
	    		_ball = false;
	    		_pass = true;
	    		_cptAnim = 0;
				_gs.Choose_passID(-1);
	    		// With a target, passes under 350 px go as state 2 capped at POWER_MAX, longer
	    		// ones as state 3 capped at LONG_POWER_MAX. Without a target a fixed power-25 ball
	    		// goes the way the player faces.
	    		if( _gs._passID>=0)
	    		{
	    			if(_gs._passLength<350) {if(_gs._passPower>=GameScreen.POWER_MAX)_gs._passPower=GameScreen.POWER_MAX;_gs._ball._state = 2;}
	    			else {if(_gs._passPower>=GameScreen.LONG_POWER_MAX)_gs._passPower=GameScreen.LONG_POWER_MAX;_gs._ball._state = 3;}
					_gs._ball.Begin_Move(_gs._passPower,_gs._passAngle);
	    		}
	    		else
	    		{	
					_gs._ball._state = 2;
					_gs._ball.Begin_Move(25,GameScreen.ANGLE[_dir]);
	    		}
	    		_gs._engage = false;
			}
			else
			{
				// Without the ball the pass key switches to another player.
				_gs.Change_humanID( -1 );
			}
			
			_gs._keyMap[GameScreen.KEY_NUM5]=-1;
			_gs._keyMap[GameScreen.KEY_OK]=-1;
		}
		// touche de tir / tacle enfoncee
		else if ( ( _gs._keyMap[GameScreen.KEY_NUM0] > 0 ) && !_gs._engage )
		{
			if ( _ball )
			{
				_run = false;
				_shoot = true;
				_cptAnim = 0;
				// The first held tick starts the charge at minimum power and the facing angle.
				if(!_gs._shoot)
				{
					_gs._shoot = true;
					_gs._shootPower=GameScreen.SHOOT_POWER_MIN;
					_gs._shootAngle=GameScreen.ANGLE[_dir];
					_angleVar=0;
					_varUp = true;
				}
				else
				{
					// Later ticks swing the aim by 3 each tick between -_teamVar and +_teamVar
					// (with 9: 0, 3, 6, 9, 6, ...), wrap it into 0 to 359, and add 4 power up to
					// SHOOT_POWER_MAX.
					if ( _varUp ){ _angleVar += 3; if(_angleVar>=_gs._teamVar) _varUp = false; }
					else { _angleVar -= 3; if(_angleVar<=-_gs._teamVar) _varUp = true; }
					_gs._shootAngle=GameScreen.ANGLE[_dir]+_angleVar;
					if(_gs._shootAngle>=360) _gs._shootAngle-=360;
					else if( _gs._shootAngle<0) _gs._shootAngle+=360;
					_gs._shootPower+=4; if(_gs._shootPower>=GameScreen.SHOOT_POWER_MAX){_gs._shootPower=GameScreen.SHOOT_POWER_MAX;}
				}
			}
			else
			{
				// Without the ball the shoot key starts a tackle and is consumed at once.
				_tackle = true; _cptAnim = 0;
				// key erase
				_gs._keyMap[GameScreen.KEY_NUM0] = -1;
			}
		}
		// touche de tir relachee
		else if ( _ball && ( _gs._keyMap[GameScreen.KEY_NUM0] < 0 ) && !_gs._engage )
		{
	    	_run = false;
	    	_ball = false;
	    	_shoot = true;
	    	_cptAnim = 1;
	    	_gs._shoot = false;
    		_gs._ball._state = 4;
			_gs._ball.Begin_Move(_gs._shootPower,_gs._shootAngle);
		}
		// saut
		else if ( _ball && _run && ( _gs._keyMap[GameScreen.KEY_POUND] > 0 ) && !_jump && !_gs._engage )
		{
			_jump = true;
	    	_cptAnim = 0;
	    	_gs._keyMap[GameScreen.KEY_POUND]=-1;
		}
		else
		{
			/* Walking */
			if ( !_jump && !_tackle && !_shoot && !_fall && !_pass && !_gs._engage )
			{
			  	/* DIRECTION DU JOUEUR */
				if ( _gs._keyMap[GameScreen.KEY_NUM1] > 0 )	_dir = ULEFT;
		    	else if ( _gs._keyMap[GameScreen.KEY_NUM3] > 0 )   _dir = URIGHT;
		    	else if ( _gs._keyMap[GameScreen.KEY_NUM7] > 0 )	_dir = DLEFT;
		    	else if ( _gs._keyMap[GameScreen.KEY_NUM9] > 0 )	_dir = DRIGHT;
		    	else if ( ( _gs._keyMap[GameScreen.KEY_LEFT] > 0 ) || ( _gs._keyMap[GameScreen.KEY_NUM4] > 0 ) )	_dir = LEFT;
		    	else if ( ( _gs._keyMap[GameScreen.KEY_RIGHT] > 0 ) || ( _gs._keyMap[GameScreen.KEY_NUM6] > 0 ) )	_dir = RIGHT;
				else if ( ( _gs._keyMap[GameScreen.KEY_UP] > 0 ) || ( _gs._keyMap[GameScreen.KEY_NUM2] > 0 ) )	_dir = UP;
				else if ( ( _gs._keyMap[GameScreen.KEY_DOWN] > 0 ) || ( _gs._keyMap[GameScreen.KEY_NUM8] > 0 ) )	_dir = DOWN;
				else _run = false;
			}
		}
		
		// Only the controlled player refreshes its off-screen arrow.
		On_Screen();
    }

	/* INIT */
	void Init()
	{
		// Reset clears flags but leaves position and direction alone, so every one is set below.
		Reset();
		// init position teams
		if ( _team==TEAM )
		{
			// The team lines up on POS_DEF when the CPU kicks off and on POS_ENG when it kicks off
			// itself; the CPU does the same, mirrored.
			if(_gs._cpuBall)
			{
				_posX = POS_DEF[_num*2];
				_posY = POS_DEF[_num*2+1];
			}else{
				_posX = POS_ENG[_num*2];
				_posY = POS_ENG[_num*2+1];
			}
			_dir = RIGHT;
			if ( _num==4 ) _human=true;
			if(!_gs._cpuBall)
			{
				// Kickoff player 4 stands above player 5 at midfield, so they face DOWN and UP,
				// toward each other.
				if ( _num==4 ){ _ball=true; _dir = DOWN; }
				else if ( _num==5 ) _dir = UP;
			}
		}
		else if ( _team==CPU )
		{
			if(_gs._cpuBall)
			{
				_posX = GR_W-POS_ENG[_num*2];
				_posY = POS_ENG[_num*2+1];
			}else{
				_posX = GR_W-POS_DEF[_num*2];
				_posY = POS_DEF[_num*2+1];
			}
			_dir = LEFT;
			if(_gs._cpuBall)
			{
				if( _num==4 ){ _ball = true; _dir = DOWN; }
				else if ( _num==5 ) _dir = UP;
			}
		}
		// A keeper starts in STATIC, that is G_NORMAL.
		if ( _poste==GOAL){_anim=STATIC;_state=STATIC;}
	}

	/* Fleche quand le joueur est hors ecran */
	void On_Screen()
	{
		_onScreen = true;
		
		// en dehors par la gauche
		if(_posX-_gs._scrollX<-20)
		{
			_onScreen = false;
			_arrow = 0;
			_arrowX = 0;
			_arrowY = _posY-_gs._scrollY-40;
			// Keeps the arrow inside the screen height, 24 px above the bottom at most.
			if(_arrowY<0) _arrowY=0;
			else if(_arrowY>GameScreen.SCR_H-24)_arrowY=GameScreen.SCR_H-24;
		}// en dehors par la droite
		else if(_posX-_gs._scrollX>GameScreen.SCR_W+20)
		{
			_onScreen = false;
			_arrow = 2;
			_arrowX = GameScreen.SCR_W-24;
			_arrowY = _posY-_gs._scrollY-40;
			if(_arrowY<0) _arrowY=0;
			else if(_arrowY>GameScreen.SCR_H-24)_arrowY=GameScreen.SCR_H-24;
		}// en dehors par le haut
		else if( _posY-_gs._scrollY<-15 )
		{
			_onScreen = false;
			_arrow = 1;
			_arrowY = 0;
			_arrowX = (_posX-_gs._scrollX)-12;
		}// en dehors par le bas
		else if(_posY-_gs._scrollY>GameScreen.SCR_H+50)
		{
			_onScreen = false;
			_arrow = 3;
			_arrowY = GameScreen.SCR_H-24;
			_arrowX = (_posX-_gs._scrollX)-12;
		}
		
	}

    /* PRESSIONNE SUR L'ADVERSAIRE AVEC LA BALLE */
    void Press()
    {
		// Stands 30 px on the goal side of the ball: left of it for TEAM, whose goal is on the
		// left, and right of it for CPU.
		if(_team==TEAM) Go_XY( _gs._ball._realX-30, _gs._ball._realY);
		else Go_XY( _gs._ball._realX+30, _gs._ball._realY);
    }

	/* REINITIALISATION */
	void Reset()
	{
		_fall = false;
		_jump = false;
		_tackle = false;
		_pass = false;
		_shoot = false;
		_run = false;
		_ball = false;
		_human = false;
		_closestToBall = false;
		_zoneBall = false;
		_frontTeamate = false;
		_posZ = 0;
		// 0 is STATIC for outfield players and G_NORMAL for the keeper.
		_state = 0;
		_anim = 0;
		// Uses whatever _dir still holds, since Reset does not set the direction.
		_frame = _dir;
		_cptCatch = 0;
		_cptEngage = 0;
		_cptFall = 0;
	}

    /* SUPPORT LA BALLE */
    void Support()
    {
		// Suit la balle sur l'axe X
		Go_XY( _gs._ball._realX, _posY );
    }

	/* TACLE */
	void Tackle()
    {
    	if( !_tackle )
    	{
    		// Aller vers la balle
    		Go_XY(_gs._ball._realX, _gs._ball._realY);
    		// tacle
    		if(_distToBall<45)
    		{
    			// TACLE
    			_tackle = true;
    			_cptAnim = 0;
    		}
    	}
    }

	/* CPU va vers la cage */
	void Target_Goal()
    {
		// CPU lanes toward the left goal at x 170: player 2 central, 1 and 4 high, 3 and 5 low.
		// Player 0 gets no move.
		if(_num==2)Go_XY(  170, 330);
		else if( (_num==4) || (_num==1) ) Go_XY(  170, 290);
		else if ( (_num==5) || (_num==3) ) Go_XY( 170, 370);
    }

	/* Va vers la cage adverse selon la position de la balle */
	void Toward_Goal()
    {
    	if( _team==TEAM )
    	{
    		// The runner takes the lane opposite the ball: y <= 200 goes to 360, y > 400 to 250,
    		// 201 to 300 to 440, and 301 to 400 to 170. The TEAM runs at the right goal and the
    		// CPU at the left one.
    		if ( _gs._ball._realY <=200)	Go_XY( 1020, 360 );
    		else if ( _gs._ball._realY > 400 ) Go_XY( 1035, 250 );
    		else if ( _gs._ball._realY <= 300 ) Go_XY( 1030,440 );
    		else Go_XY( 1025, 170 );
    	}
    	else
    	{
    		if ( _gs._ball._realY <=200  ) Go_XY( 165, 360 );
    		else if ( _gs._ball._realY > 400 ) Go_XY( 150, 250 );
    		else if( _gs._ball._realY <= 300 ) Go_XY( 150, 440 );
    		else Go_XY( 165, 170 );
    	}
    }

	/* UPDATE */
	void Update()
	{
		if ( _fall )
		{
			// Frame 0 for three ticks, then 1, offset by two frames per direction. The fall ends
			// when the count passes 15, and the player's control code still runs meanwhile.
			_anim = FALL; _frame = _cptFall/3; if(_frame>1) _frame=1;
			_frame += _dir*2;
			_cptFall++; if ( _cptFall > 15 ) _fall=false;
		}
    
		// cadre du joueur
		if ( ( _team == TEAM ) && _human && ( _num != GOAL ) ){ Human(); }
		else if ( !_gs._engage )
		{
			if ( _poste==GOAL ) Goal();
		    else AI();
		}
		
		// coord du joueur
  		if( _posX<=55-(_posY/15) ) _posX=55-(_posY/15);
  		if( _posX>=1145+(_posY/15) ) _posX=1145+(_posY/15);
  		if ( _posY <= Y_MIN ) _posY = Y_MIN;
		if ( _posY >= Y_MAX ) 	_posY = Y_MAX;
		
		
		
		// distance entre le joueur et la balle
		_distToBall = _gs._ball.Distance( _posX, _posY, _gs._ball._realX, _gs._ball._realY  );
		
		// le gardien gere son animation lui-meme
		if ( _poste==GOAL)return;
		
		// STATIC ANIMATIOn && mouvement
		if ( _pass || _shoot || _fall )
		{
			if ( _pass ) /* ATTENTE DE PASSE */
			{
				_anim = PASS; _frame = _dir;
				if ( _frame<0 ) _frame+=8;
				// The pass pose lasts four ticks.
				_cptAnim++; if ( _cptAnim==4 ) _pass = false;
			}
		    else if ( _shoot ) /* ATTENTE DE TIRE */
		    {
				// Human holds _cptAnim at 0 while the shot charges, showing the pass pose; after
				// the release at 1 the kick plays until 5.
				if ( _cptAnim == 0 ) _anim = PASS;
				else { _anim = SHOOT; _cptAnim ++; if ( _cptAnim == 5 )	_shoot = false; }
				_frame = _dir;if ( _frame<0 ) _frame+=8;
		    }
		}
		else if ( !_run && !_jump && !_tackle ) /* STATIC  */
		{
			_anim = STOP;
			_frame = _dir;
		}
		else /* DEPLACEMENT  */
		{
			int varX = 0, varY = 0;
			
			// SAUT
			if ( _jump )
			{
				_anim = JUMP; _frame = _dir; _cptAnim ++;
				// Movement continues during jumps and tackles, in the facing direction.
				if ( _cptAnim < JUMP_LENGTH[_gs._diff] ) _posZ += 2;
				else _posZ -= 2;
				if ( _posZ == 0 ) _jump = false;
			}
			// TACLE
			else if ( _tackle )
			{
				_anim = TACKLE; _frame = _dir; if ( _frame<0 ) _frame+=8;
				// A tackle lasts 16 ticks.
				_cptAnim++; if ( _cptAnim > 15 ) _tackle = false;
			}
			else
			{

				// RUN
				_anim = (byte) ( 1 + _dir);
				// Cycles run frames 0 to 3, two ticks each.
				_frame = ( _gs._cptMain % 8 )/2;
			}
			
			// Straight steps are 4 px and diagonal steps 3 px on each axis.
			if ( _dir == LEFT ) varX = -4;
			else if ( _dir == RIGHT ) varX = 4;
			else if ( _dir == UP ) varY = -4;
			else if ( _dir == DOWN ) varY = 4;
			else if ( _dir == URIGHT ) {varX = 3; varY = -3;}
			else if ( _dir == DRIGHT ) {varX = 3; varY = 3;}
			else if ( _dir == ULEFT ) {varX = -3; varY = -3;}
			else if ( _dir == DLEFT ) {varX = -3; varY = 3;}
			
			_posX += varX; _posY += varY;
			
			// SCROLL de l'écran
			if( _ball )
			{
				// Only the ball carrier scrolls the view. Moving right, the scroll matches the
				// step in the left quarter of the screen, goes 1.5 times as fast in the second and
				// twice as fast beyond, pulling the view ahead; at 70% of the width, varX 4 adds
				// 8. Division truncates, so a diagonal step of 3 adds 4.
				if( varX>0 )
				{
					if ( _posX-_gs._scrollX <= GameScreen.SCR_W/4 ) _gs._scrollX += varX;
					else if ( _posX-_gs._scrollX <= 2*(GameScreen.SCR_W/4)) _gs._scrollX += (3*varX)/2;
					else _gs._scrollX += 2*varX;
				}
				else if ( varX<0 )
				{
					if ( _posX-_gs._scrollX >= 3*(GameScreen.SCR_W/4)) _gs._scrollX += varX;
					else if ( _posX-_gs._scrollX >= 2*(GameScreen.SCR_W/4)) _gs._scrollX += (3*varX)/2;
					else _gs._scrollX += 2*varX;
				}
				else if ( varX==0 )
				{
					// Without horizontal motion the view recentres 4 px per tick, with a 5 px dead
					// zone.
					if ( _posX-_gs._scrollX >= GameScreen.SCR_W/2+5  ) _gs._scrollX += 4;
					else if (_posX-_gs._scrollX <= GameScreen.SCR_W/2-5) _gs._scrollX -= 4;
				}
				
				if ( varY>0 )
				{
					if(_posY-_gs._scrollY<=GameScreen.SCR_H/4 ) _gs._scrollY += varY;
					else if(_posY-_gs._scrollY<=2*(GameScreen.SCR_H/4)) _gs._scrollY += (3 * varY)/2;
					else _gs._scrollY += 2*varY;
				}
				else if ( varY<0 )
				{
					if ( _posY-_gs._scrollY >= 3*(GameScreen.SCR_H/4) ) _gs._scrollY += varY;
					else if( _posY-_gs._scrollY >= 2*(GameScreen.SCR_H/4)) _gs._scrollY += (3*varY)/2;
					else _gs._scrollY += 2*varY;
				}
				else if ( varY==0 )
				{
					if ( _posY-_gs._scrollY >= GameScreen.SCR_H/2+5  ) _gs._scrollY += 4;
			    	else if (_posY-_gs._scrollY <= GameScreen.SCR_H/2-5) _gs._scrollY -= 4;
				}
			}
		}
		
		if ( _ball )
		{
			// Per-direction offset of the ball from the feet; gz is added to y.
			int gx=0, gz=0;
	
			switch (_dir)
			{
				case DOWN: gx=0;gz=17; break;
				case DLEFT: gx=-11;gz=14; break;
				case LEFT: gx=-18;gz=4; break;
				case ULEFT: gx=-12;gz=-3; break;
				case UP: gx=0;gz=-4;break;
				case URIGHT: gx=11;gz=-5;break;
				case RIGHT: gx=18;gz=4;break;
				case DRIGHT: gx=10;gz=12;break;
			}
		
			// state
			_gs._ball._state = STATIC;
			_gs._ball._frame = 4;
			if ( _run ) _gs._ball._frame = (byte)(_gs._cptMain%4);
			_gs._ball._realX = _posX + gx;
			_gs._ball._realZ = _posZ;
			_gs._ball._realY = _posY + gz;
			_gs._ball._posX = _posX + gx;
			// The height is subtracted on screen, so the ball rises with a jump.
			_gs._ball._posY = _posY + gz - _posZ;
			
			// A CPU kickoff taker holds the ball 16 ticks, then passes back and ends the kickoff.
			if ( ( _team == CPU ) && _gs._engage )
			{
				_cptEngage++;
				if ( _cptEngage > 15 ) { _gs.Cpu_Pass(_num,BACK); _gs._engage=false; }
		   	}
	    }
		else
		{
			// prise de balle
			if( _distToBall<20 )
			{
				// J'ai la balle
				if ( _fall ) return;
				if ( _gs._ball._interceptable || _tackle ) Catch_Ball();
			}
		}
	}
}
